package com.pelvarel.basic.share;

import java.io.Serializable;

/**
 * What the title-bar share button sends: title, link and picture.
 */
public class ShareBean implements Serializable {
    public String shareTitle;
    public String shareUrl;
    /**
     * UtilsMobShare sends text only, so the picture is not shared.
     */
    public String shareImageUrl;
}
