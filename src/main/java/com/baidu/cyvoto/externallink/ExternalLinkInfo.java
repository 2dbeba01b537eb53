package com.baidu.cyvoto.externallink;

/**
 * A link that leads out of the app: the id of what carried it (an ad, a category, a splash), the
 * disclaimer text to show first, and the link.
 */
public class ExternalLinkInfo {
    public final String id;
    public final String externalText;
    public final String link;

    public ExternalLinkInfo(String id, String externalText, String link) {
        this.id = id;
        this.externalText = externalText;
        this.link = link;
    }

    public ExternalLinkInfo(long id, String externalText, String link) {
        this(String.valueOf(id), externalText, link);
    }
}
