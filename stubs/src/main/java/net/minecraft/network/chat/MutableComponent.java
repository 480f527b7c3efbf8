// Stand-in for Minecraft's MutableComponent: a literal or translatable text with a style.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    @Override
    public String getString() {
        return args == null ? text : translate(Language.getInstance().getOrDefault(text));
    }

    private String translate(String format) {
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int pos = 0, next = 0;
        while (m.find(pos)) {
            out.append(format, pos, m.start());
            String type = m.group(2);
            if (type.equals("%") && m.group(1) == null) {
                out.append('%');
            } else if (type.equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i < 0 || i >= args.length) return format;
                out.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            } else {
                return format;
            }
            pos = m.end();
        }
        return out.append(format.substring(pos)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && text.equals(c.text) && Arrays.equals(args, c.args) && style.equals(c.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        // Gives the plain text, not Minecraft's structured debug form with key and arguments.
        return getString();
    }
}
