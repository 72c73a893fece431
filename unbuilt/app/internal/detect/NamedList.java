/*
 * Renders a linked chain of Holder nodes as label{a, b}, or falls back to Object.toString when
 * built without a name.
 */
package app.internal.detect;

import java.util.Arrays;

import nodes.Holder;

public final class NamedList {
    /**
     * 0 selects the labeled rendering; 1, set by the no-arg constructor, selects the default
     * toString.
     */
    public final int kind;
    public Object head;
    public Object tail;
    public Object label;

    public NamedList() {
        kind = 1;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                {
                    StringBuilder builder = new StringBuilder(32);
                    builder.append((String) this.label);
                    builder.append('{');
                    // the head node is a sentinel; entries start at its successor
                    Holder node = (Holder) ((Holder) this.head).next;
                    // The separator turns into a comma only after the first entry, so an empty
                    // list prints label{}.
                    String separator = "";
                    while (node != null) {
                        Object value = node.value;
                        builder.append(separator);
                        // Wrapping in a one-element Object[] lets deepToString handle primitive
                        // and nested arrays; trimming outer brackets turns [[1, 2]] into [1, 2].
                        if (value != null && value.getClass().isArray()) {
                            String text = Arrays.deepToString(new Object[]{value});
                            builder.append(text, 1, text.length() - 1);
                        } else {
                            builder.append(value);
                        }
                        node = (Holder) node.next;
                        separator = ", ";
                    }
                    return builder.append('}').toString();
                }
            default:
                return super.toString();
        }
    }

    public NamedList(String name) {
        kind = 0;
        // head and tail start at one shared sentinel node.
        tail = head = new Holder(21, false);
        this.label = name;
    }
}
