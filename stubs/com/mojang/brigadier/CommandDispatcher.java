// Stand-in for Brigadier's CommandDispatcher: walks the tree word by word and runs the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.regex.Pattern;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        this.root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Scanner reader = new Scanner(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S> node = this.root;
        while (reader.hasNext()) {
            node = next(node.children, reader, arguments);
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S> next(List<ArgumentBuilder<S>> children, Scanner reader, Map<String, Object> arguments) throws CommandSyntaxException {
        for (ArgumentBuilder<S> child : children) {
            if (child.type == null && reader.hasNext(Pattern.quote(child.name))) {
                reader.next();
                return child;
            }
            // The first argument child reads the words with no backtracking, unlike Brigadier,
            // which tries every child that fits and keeps the best parse.
            if (child.type != null) {
                try {
                    arguments.put(child.name, child.type.parse(reader));
                    return child;
                } catch (NoSuchElementException e) {
                    throw new CommandSyntaxException("Invalid " + child.name);
                }
            }
        }
        throw new CommandSyntaxException("Incorrect argument: " + reader.next());
    }
}
