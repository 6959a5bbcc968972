package com.ixlefen;

import com.vdurmont.emoji.Fitzpatrick;

import java.io.UnsupportedEncodingException;

/**
 * Class that represents an Emoji
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Emoji {

    private final boolean supportsFitzpatrick;
    private String unicode;

    protected Emoji(byte[] unicode, boolean supportsFitzpatrick) {
        this.supportsFitzpatrick = supportsFitzpatrick;

        try {
            this.unicode = new String(unicode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            this.unicode = "";
        }
    }

    /**
     * @return True if this Emoji supports a skin tone, False otherwise
     */
    public boolean supportsFitzpatrick() {
        return supportsFitzpatrick;
    }

    /**
     * Gets the unicode representation of this Emoji.
     * <p/>
     * If the Emoji supports a skin tone, the unicode returned will not contain the skin tone information.<br/>
     * If you want information on whether the Emoji supports a skin tone call {{{@link #supportsFitzpatrick()}}}.<br/>
     * If you want to get the unicode with a skin tone call {{{@link #getUnicode(Fitzpatrick)}}}.
     *
     * @return The unicode representation of this Emoji
     * @see #getUnicode(Fitzpatrick)
     * @see #supportsFitzpatrick()
     */
    public String getUnicode() {
        return unicode;
    }

    /**
     * Gets the unicode representation of this emoji with the specified skin tone.
     * <p/>
     * If the Emoji doesn't support a skin tone, the skin tone parameter is null, the regular unicode will be returned.
     * If you want information on whether the Emoji supports a skin tone call {{{@link #supportsFitzpatrick()}}}.<br/>
     * If you want the regular unicode call {{{@link #getUnicode()}}}
     *
     * @param fitzpatrick The skin tone.
     * @return The unicode representation of this Emoji with the skin tone. If the Emoji doesn't support a skin tone or
     * the skin tone parameter is null, a unicode without the skin tone will be returned.
     * @see #getUnicode()
     * @see #supportsFitzpatrick()
     */
    public String getUnicode(Fitzpatrick fitzpatrick) {
        if (!supportsFitzpatrick() || fitzpatrick == null) {
            return getUnicode();
        }
        return getUnicode() + fitzpatrick.unicode;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Emoji && ((Emoji) o).getUnicode().equals(this.getUnicode());
    }

    @Override
    public int hashCode() {
        return unicode.hashCode();
    }

    @Override
    public String toString() {
        return "Emoji{" +
                "supportsFitzpatrick=" + supportsFitzpatrick +
                ", unicode='" + unicode + '\'' +
                '}';
    }

}
