package app.sheet;

import geom2.FloatPoint;
import java.util.ArrayList;

/**
 * A bookmark of an exported PDF: its title, the page (section, from 0) and point on it (key)
 * it goes to, or the destination name it goes to instead, and the bookmarks under it. An
 * inactive bookmark is left out with everything under it.
 */
public class ActionItem {
    private String title;
    public int section;
    public FloatPoint key;
    private String targetName;
    private boolean active = true;
    private int order;
    private ArrayList children;

    public ActionItem(String title, int section, FloatPoint key) {
        this.title = title;
        this.section = section;
        this.key = key;
    }

    public String getKey() {
        return this.title;
    }

    public String getTargetName() {
        return this.targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ArrayList getChildren() {
        return this.children;
    }

    public void add(ActionItem child) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(child);
    }
}
