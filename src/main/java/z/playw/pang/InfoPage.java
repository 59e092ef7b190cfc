package z.playw.pang;

import javax.microedition.lcdui.Image;

/**
 * One page of the info screen (scene 9): a title, a text, the link that '\0' opens, and an
 * optional image drawn above the text.
 */
public class InfoPage {
    public String title;
    public String text;
    public String link;
    public Image image;
}
