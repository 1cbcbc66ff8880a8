/*
 * Holds one parsed dialogue token: a kind code and its value.
 */
package app.screen;

final class TextToken {
    int kind;
    int value;

    public TextToken(DialogueScreen dialogue, int kind, int value) {
        this.kind = kind;
        this.value = value;
    }
}
