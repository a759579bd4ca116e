/*
 * Plain holder for the home screen's layout, with a getter and setter for each field and no logic.
 * Tabs and screens share the EpgPage type. Backgrounds come as an array of image strings and a
 * list of BackColorStyle entries.
 */
package cn.calnovo.karaoke.box.model.net;

import com.calnovo.epg.model.BackColorStyle;
import com.calnovo.epg.model.EpgPage;

import java.util.ArrayList;
import java.util.List;

/** The home screen's frame: its tabs (pages of tiles), other screens tiles open, and background images or colours. */
public class EpgFrame {
    private String[] bgImgGroup;
    /**
     * Declared as ArrayList rather than List, so setBgColorGroup only accepts that concrete type.
     */
    private ArrayList<BackColorStyle> bgColorGroup;
    private List<EpgPage> tabs;
    private List<EpgPage> screens;

    public String[] getBgImgGroup() { return bgImgGroup; }
    public void setBgImgGroup(String[] bgImgGroup) { this.bgImgGroup = bgImgGroup; }
    public ArrayList<BackColorStyle> getBgColorGroup() { return bgColorGroup; }
    public void setBgColorGroup(ArrayList<BackColorStyle> bgColorGroup) { this.bgColorGroup = bgColorGroup; }
    public List<EpgPage> getTabs() { return tabs; }
    public void setTabs(List<EpgPage> tabs) { this.tabs = tabs; }
    public List<EpgPage> getScreens() { return screens; }
    public void setScreens(List<EpgPage> screens) { this.screens = screens; }
}
