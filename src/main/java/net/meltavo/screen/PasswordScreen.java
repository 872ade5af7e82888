/*
 * Shows a client-side password panel with two modes. In CREATE mode it sets a password on the held
 * key; in UNLOCK mode it opens the chest at a given position. init builds the field and two
 * buttons. submit, reached from the action button or Enter, checks the text and sends a
 * SetKeyPasswordPayload or UnlockChestPayload through ClientPlayNetworking. In UNLOCK mode input
 * stays locked until showServerResult delivers the server's answer. Three tick counters, advanced
 * in tick and read by extractRenderState each frame, control how long the status text shows, the
 * panel shake after an error and the delayed close after success.
 */
package net.meltavo.screen;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.meltavo.ChestLockerMod;
import net.meltavo.util.ModPackets;

import org.lwjgl.glfw.GLFW;

public class PasswordScreen extends Screen {

    public enum Mode {
        CREATE,
        UNLOCK
    }

    private final ItemStack keyStack;
    private final Mode mode;
    /**
     * Null when built through the one-argument CREATE constructor; in UNLOCK mode submit refuses
     * to send without it.
     */
    private final BlockPos chestPos;

    private EditBox passwordField;
    private Button actionButton;
    private Button cancelButton;

    /**
     * Shown under the field only while statusTicks is above zero; statusSuccess picks the green or
     * red palette.
     */
    private String status = "";
    private int statusTicks = 0;
    private boolean statusSuccess = false;

    /**
     * Remaining ticks of panel shake after an error; 0 means the panel is still.
     */
    private int shakeTicks = 0;
    /**
     * -1 means no close is pending. Any value of 0 or more is a countdown that closes the screen
     * in tick and makes submit ignore further input.
     */
    private int closeTicks = -1;

    /**
     * Colours are ARGB with alpha in the top byte; PANEL and PANEL_INNER use alpha 0xF0, so they
     * are slightly translucent.
     */
    private static final int GOLD = 0xFFFFD45A;
    private static final int GOLD_BRIGHT = 0xFFFFE9A3;
    private static final int GOLD_DARK = 0xFF8A6424;

    private static final int PANEL = 0xF0181715;
    private static final int PANEL_INNER = 0xF022201C;

    private static final int FIELD_BACKGROUND = 0xFF12110F;

    private static final int BORDER = 0xFFD09A35;
    private static final int BORDER_LIGHT = 0xFFF0C45A;

    private static final int TEXT = 0xFFF5EBD0;
    private static final int MUTED = 0xFF9B9383;

    private static final int ERROR = 0xFFFF6B5E;
    private static final int SUCCESS = 0xFF78D66B;

    public PasswordScreen(ItemStack stack) {
        this(stack, Mode.CREATE, null);
    }

    public PasswordScreen(ItemStack stack, Mode mode, BlockPos chestPos) {
        super(Component.literal(mode == Mode.CREATE
                ? "Создание пароля"
                : "Пароль сундука"));

        this.keyStack = stack;
        this.mode = mode;
        this.chestPos = chestPos;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int cy = this.height / 2;

        // The panel is 430 px wide but keeps a 15 px margin on narrow windows: a width of 400
        // gives min(430, 370) = 370 and left = 200 - 185 = 15. These offsets must stay in step
        // with extractRenderState, which draws the frame around these widgets.
        int panelW = Math.min(430, this.width - 30);
        int panelH = 264;

        int left = cx - panelW / 2;
        int top = cy - panelH / 2;

        int fieldY = top + 126;
        int fieldW = panelW - 60;
        int fieldX = left + 30;

        int buttonY = top + 178;

        // The field has no border of its own, so it sits 10 px right of and 4 px below fieldY,
        // inside the dark box that extractRenderState draws from top+124 to top+158.
        this.passwordField = new EditBox(
                this.font,
                fieldX + 10,
                fieldY + 4,
                fieldW - 70,
                28,
                Component.literal("Пароль")
        );

        // The 32-character cap matches the "n / 32" counter and the length check in submit.
        this.passwordField.setMaxLength(32);
        this.passwordField.setHint(Component.literal("Введите пароль…"));
        this.passwordField.setBordered(false);
        this.passwordField.setTextColor(TEXT);
        this.passwordField.setTextColorUneditable(MUTED);

        this.addRenderableWidget(this.passwordField);

        String actionText = mode == Mode.CREATE
                ? "СОХРАНИТЬ КЛЮЧ"
                : "ОТКРЫТЬ СУНДУК";

        this.actionButton = Button.builder(
                Component.literal(actionText),
                btn -> submit()
        ).bounds(fieldX, buttonY, fieldW, 28).build();

        this.addRenderableWidget(this.actionButton);

        this.cancelButton = Button.builder(
                Component.literal("ОТМЕНА"),
                btn -> onClose()
        ).bounds(fieldX, buttonY + 36, fieldW, 20).build();

        this.addRenderableWidget(this.cancelButton);

        // Gives the field keyboard focus as soon as the screen opens.
        this.setInitialFocus(this.passwordField);
        this.setFocused(this.passwordField);
        this.passwordField.setFocused(true);
    }

    private void submit() {
        // Once a close is scheduled, a repeated click or Enter cannot send the packet again.
        if (this.closeTicks >= 0) return;

        // The text is trimmed, so "  abc " is sent as "abc" and input made only of spaces counts
        // as empty.
        String pwd = this.passwordField.getValue().trim();

        if (pwd.isEmpty()) {
            showError("Введите пароль");
            return;
        }

        if (pwd.length() > 32) {
            showError("Максимум 32 символа");
            return;
        }

        if (this.mode == Mode.CREATE) {
            // Checks the stack passed in at construction; the player's inventory is not read
            // again.
            if (!this.keyStack.is(ChestLockerMod.KEY)) {
                showError("Золотой ключ не найден");
                return;
            }

            // CREATE reports success at once without waiting for a server reply, then closes after
            // 18 ticks.
            ClientPlayNetworking.send(new ModPackets.SetKeyPasswordPayload(pwd));
            showSuccess("ПАРОЛЬ СОХРАНЁН");
            return;
        }

        if (this.chestPos == null) {
            showError("Не найден сундук");
            return;
        }

        ClientPlayNetworking.send(new ModPackets.UnlockChestPayload(
                this.chestPos.getX(),
                this.chestPos.getY(),
                this.chestPos.getZ(),
                pwd
        ));

        // Input stays locked until showServerResult unlocks it on failure. While the button is
        // inactive, keyPressed ignores Enter.
        this.actionButton.active = false;
        this.passwordField.setEditable(false);

        showStatus("ПРОВЕРКА ПАРОЛЯ…", false);
    }

    /**
     * Takes the server's verdict on a sent UnlockChestPayload. Failure re-enables the input,
     * clears the typed password and shakes the panel; success starts the close countdown.
     */
    public void showServerResult(boolean success) {
        if (success) {
            showSuccess("СУНДУК ОТКРЫТ");
        } else {
            this.passwordField.setEditable(true);
            this.actionButton.active = true;
            this.passwordField.setValue("");
            showError("НЕВЕРНЫЙ ПАРОЛЬ");
        }
    }

    /**
     * Disables both buttons and the field and starts an 18-tick countdown that tick turns into
     * setScreen(null).
     */
    private void showSuccess(String message) {
        showStatus(message, true);
        this.closeTicks = 18;
        this.actionButton.active = false;
        this.cancelButton.active = false;
        this.passwordField.setEditable(false);
    }

    private void showError(String message) {
        showStatus(message, false);
        // Eight ticks of shake; shakeOffset alternates between +2 and -2 px as the count falls.
        this.shakeTicks = 8;
        this.passwordField.setFocused(true);
    }

    private void showStatus(String message, boolean success) {
        this.status = message;
        this.statusSuccess = success;
        // Each new message replaces the previous one and restarts the 70-tick display window.
        this.statusTicks = 70;
    }

    @Override
    public void tick() {
        super.tick();

        if (this.statusTicks > 0) this.statusTicks--;
        if (this.shakeTicks > 0) this.shakeTicks--;

        // Counting down from 18, the eighteenth tick brings the value to 0 and closes the screen.
        if (this.closeTicks >= 0) {
            this.closeTicks--;

            if (this.closeTicks == 0) {
                Minecraft.getInstance().setScreen(null);
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole window behind the panel with translucent black.
        graphics.fill(0, 0, this.width, this.height, 0xB5000000);

        // The panel is drawn shifted by the shake offset; the widgets stay in place.
        int cx = this.width / 2 + shakeOffset();
        int cy = this.height / 2;

        int panelW = Math.min(430, this.width - 30);
        int panelH = 264;

        int left = cx - panelW / 2;
        int top = cy - panelH / 2;

        // A drop shadow offset 6 px right and 7 px down is drawn under the panel fills.
        graphics.fill(left + 6, top + 7, left + panelW + 6, top + panelH + 7, 0x99000000);
        graphics.fill(left, top, left + panelW, top + panelH, PANEL);
        graphics.fill(left + 3, top + 3, left + panelW - 3, top + panelH - 3, PANEL_INNER);

        // Four 2 px gold strips frame the panel's edges.
        graphics.fill(left, top, left + panelW, top + 2, BORDER);
        graphics.fill(left, top + panelH - 2, left + panelW, top + panelH, BORDER);
        graphics.fill(left, top, left + 2, top + panelH, BORDER);
        graphics.fill(left + panelW - 2, top, left + panelW, top + panelH, BORDER);

        graphics.fill(left + 8, top + 8, left + panelW - 8, top + 9, GOLD_DARK);
        graphics.fill(left + 8, top + panelH - 9, left + panelW - 8, top + panelH - 8, GOLD_DARK);

        graphics.fill(left + 26, top + 82, left + panelW - 26, top + 83, 0x886B5529);

        if (mode == Mode.CREATE) {
            drawKeyIcon(graphics, cx, top + 28);
        } else {
            drawLockIcon(graphics, cx, top + 28);
        }

        Component title = Component.literal(mode == Mode.CREATE
                ? "ЗОЛОТОЙ КЛЮЧ"
                : "ЗАЩИЩЁННЫЙ СУНДУК");

        graphics.centeredText(this.font, title, cx, top + 54, GOLD_BRIGHT);

        Component subtitle = Component.literal(mode == Mode.CREATE
                ? "СОЗДАНИЕ ЗАЩИТЫ СУНДУКА"
                : "ВВЕДИТЕ ПАРОЛЬ ДЛЯ ДОСТУПА");

        graphics.centeredText(this.font, subtitle, cx, top + 69, TEXT);

        Component hint = Component.literal(mode == Mode.CREATE
                ? "Придумайте пароль от 1 до 32 символов"
                : "Пароль проверяется сервером");

        graphics.centeredText(this.font, hint, cx, top + 96, MUTED);

        graphics.fill(left + 30, top + 112, left + 142, top + 113, 0xAA6B5529);
        graphics.fill(left + panelW - 142, top + 112, left + panelW - 30, top + 113, 0xAA6B5529);
        graphics.centeredText(this.font, Component.literal("ПАРОЛЬ"), cx, top + 106, GOLD);

        int fieldLeft = left + 30;
        int fieldRight = left + panelW - 30;
        int fieldTop = top + 124;
        int fieldBottom = top + 158;

        graphics.fill(fieldLeft, fieldTop, fieldRight, fieldBottom, FIELD_BACKGROUND);
        graphics.fill(fieldLeft, fieldTop, fieldRight, fieldTop + 2, BORDER);
        graphics.fill(fieldLeft, fieldBottom - 2, fieldRight, fieldBottom, BORDER);
        graphics.fill(fieldLeft, fieldTop, fieldLeft + 1, fieldBottom, GOLD_DARK);
        graphics.fill(fieldRight - 1, fieldTop, fieldRight, fieldBottom, GOLD_DARK);

        // Rendering can run before init has created the field, so a null field shows "0 / 32".
        String count = this.passwordField == null
                ? "0 / 32"
                : this.passwordField.getValue().length() + " / 32";

        graphics.fill(fieldLeft, top + 163, fieldLeft + 56, top + 164, 0x664A3A20);
        graphics.centeredText(this.font, Component.literal(count), fieldRight - 28, top + 164, MUTED);

        int statusTop = top + 210;
        graphics.fill(fieldLeft, statusTop, fieldRight, statusTop + 1, 0x664A3A20);

        // A live status replaces the Enter/Esc key hints in the same two rows until statusTicks
        // runs out.
        if (this.statusTicks > 0 && !this.status.isEmpty()) {
            int color = this.statusSuccess ? SUCCESS : ERROR;

            graphics.centeredText(this.font, Component.literal(this.status), cx, statusTop + 10, color);

            graphics.centeredText(
                    this.font,
                    Component.literal(this.statusSuccess
                            ? "Доступ разрешён"
                            : "Попробуйте ещё раз"),
                    cx,
                    statusTop + 25,
                    this.statusSuccess ? 0xFFB4E89A : 0xFFFFAAA2
            );
        } else {
            graphics.centeredText(
                    this.font,
                    Component.literal(mode == Mode.CREATE
                            ? "ENTER — сохранить"
                            : "ENTER — открыть"),
                    cx,
                    statusTop + 10,
                    MUTED
            );

            graphics.centeredText(
                    this.font,
                    Component.literal("ESC — отмена"),
                    cx,
                    statusTop + 25,
                    MUTED
            );
        }

        // The widgets are drawn last through super, so they appear on top of the panel fills.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawKeyIcon(GuiGraphicsExtractor graphics, int cx, int y) {
        // The key is drawn as a hollow square bow with a shaft and two teeth, offset 8 px left so
        // the drawing looks centred.
        int x = cx - 8;

        graphics.fill(x - 7, y - 6, x + 7, y + 8, GOLD_DARK);
        graphics.fill(x - 5, y - 4, x + 5, y + 6, GOLD_BRIGHT);
        graphics.fill(x - 2, y - 1, x + 2, y + 3, PANEL_INNER);

        graphics.fill(x + 5, y + 2, x + 18, y + 5, GOLD_BRIGHT);
        graphics.fill(x + 14, y + 5, x + 18, y + 9, GOLD_BRIGHT);
        graphics.fill(x + 10, y + 2, x + 13, y + 7, GOLD_BRIGHT);
    }

    /**
     * The lock is drawn as a shackle block over a wider body with a dark keyhole, about 26 px wide
     * around cx.
     */
    private void drawLockIcon(GuiGraphicsExtractor graphics, int cx, int y) {
        int x = cx - 13;

        graphics.fill(x + 5, y - 7, x + 21, y + 5, GOLD_DARK);
        graphics.fill(x + 8, y - 5, x + 18, y + 4, GOLD_BRIGHT);

        graphics.fill(x + 1, y + 3, x + 25, y + 20, GOLD_DARK);
        graphics.fill(x + 4, y + 6, x + 22, y + 17, GOLD_BRIGHT);
        graphics.fill(x + 12, y + 10, x + 15, y + 15, PANEL_INNER);
    }

    /**
     * With shakeTicks falling from 8 to 1, the offset runs +2, -2, +2, and so on, ending at -2 on
     * 1; at 0 it returns 0.
     */
    private int shakeOffset() {
        if (this.shakeTicks <= 0) return 0;
        return this.shakeTicks % 2 == 0 ? 2 : -2;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter submits only while the action button is active, so it does nothing while a reply
        // is pending or after success. Any other key, including Escape, falls through to Screen's
        // default handling.
        if (event.input() == GLFW.GLFW_KEY_ENTER) {
            if (this.actionButton != null && this.actionButton.active) {
                submit();
                return true;
            }
        }

        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the panel is open.
        return false;
    }
}
