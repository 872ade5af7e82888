// Stand-in for Fabric Loader's mixin step: weaves the listed mixins' @ModifyVariable handlers into their targets.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class MixinWeaver {
    private static final String INJECTORS = "Lorg/spongepowered/asm/mixin/injection/";

    // args[0]: the compiled classes, with fabric.mod.json and the mixin configs
    public static void main(String[] args) throws IOException {
        Path classes = Path.of(args[0]);
        for (JsonElement config : json(classes.resolve("fabric.mod.json")).getAsJsonArray("mixins")) {
            JsonObject mixins = json(classes.resolve(config.getAsString()));
            for (JsonElement name : mixins.getAsJsonArray("mixins")) {
                weave(classes, (mixins.get("package").getAsString() + "." + name.getAsString()).replace('.', '/'));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void weave(Path classes, String mixinName) throws IOException {
        ClassNode mixin = read(classes, mixinName, null);
        AnnotationNode annotation = mixin.invisibleAnnotations.stream().filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")).findFirst().orElseThrow();
        String targetName = ((List<Type>) value(annotation, "value")).get(0).getInternalName();
        // Read again with the mixin's own type mapped to the target's.
        ClassNode handlers = read(classes, mixinName, new SimpleRemapper(mixinName, targetName));
        ClassNode target = read(classes, targetName, null);
        for (MethodNode handler : handlers.methods) {
            for (AnnotationNode injector : handler.visibleAnnotations == null ? List.<AnnotationNode>of() : handler.visibleAnnotations) {
                if (!injector.desc.startsWith(INJECTORS)) continue;
                AnnotationNode at = (AnnotationNode) value(injector, "at");
                if (!injector.desc.equals(INJECTORS + "ModifyVariable;") || !"HEAD".equals(value(at, "value")) || !Boolean.TRUE.equals(value(injector, "argsOnly"))) {
                    throw new IllegalStateException("Unsupported injector " + injector.desc + " on " + mixinName + "." + handler.name);
                }
                // Woven already: running again changes nothing.
                if (target.methods.stream().anyMatch(m -> m.name.equals(handler.name))) continue;
                // The descriptor after ( is dropped and the first method of that name is taken,
                // where Mixin uses a given descriptor to pick among overloads.
                String methodName = ((List<String>) value(injector, "method")).get(0).split("\\(")[0];
                MethodNode method = target.methods.stream().filter(m -> m.name.equals(methodName)).findFirst().orElseThrow();
                modifyArgument(targetName, method, handler);
                handler.visibleAnnotations = null;
                target.methods.add(handler);
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        // The target's class file is rewritten on disk before the run, where Mixin changes the
        // class bytes as the class is loaded.
        Files.write(classes.resolve(targetName + ".class"), writer.toByteArray());
    }

    // At the head of the method: argument = handler(argument), for the argument of the handler's type.
    private static void modifyArgument(String owner, MethodNode method, MethodNode handler) {
        Type type = Type.getArgumentTypes(handler.desc)[0];
        boolean isStatic = (handler.access & Opcodes.ACC_STATIC) != 0;
        // The first argument of the handler's type is changed, where Mixin's argsOnly match by
        // type fails when more than one argument has that type, unless an ordinal or index picks
        // one.
        int index = (method.access & Opcodes.ACC_STATIC) != 0 ? 0 : 1;
        for (Type argument : Type.getArgumentTypes(method.desc)) {
            if (argument.equals(type)) break;
            index += argument.getSize();
        }
        InsnList call = new InsnList();
        if (!isStatic) call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        call.add(new VarInsnNode(type.getOpcode(Opcodes.ILOAD), index));
        call.add(new MethodInsnNode(isStatic ? Opcodes.INVOKESTATIC : Opcodes.INVOKESPECIAL, owner, handler.name, handler.desc, false));
        call.add(new VarInsnNode(type.getOpcode(Opcodes.ISTORE), index));
        method.instructions.insert(call);
    }

    private static ClassNode read(Path classes, String name, SimpleRemapper remapper) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(classes.resolve(name + ".class"))).accept(remapper == null ? node : new ClassRemapper(node, remapper), 0);
        return node;
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation != null && annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        }
        return null;
    }

    private static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
