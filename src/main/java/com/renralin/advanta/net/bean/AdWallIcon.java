/*
 * A mutable bean for an ad-wall icon: an Action, an icon name, an int id and a title, each with a
 * getter and setter. Unset fields stay null or 0.
 */
package com.renralin.advanta.net.bean;

/**
 * 跳转的广告墙的 icon 链接
 */

public class AdWallIcon {
    private Action action;
    private String iconName;
    private int id;
    private String title;

    public Action getAction() {
        return action;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Quotes title and iconName but prints id and action unquoted, with action shown through
        // its own toString. Null fields print as null, for example title='null'.
        return "AdWallIcon{" +
                "id=" + id +
                ", action=" + action +
                ", title='" + title + '\'' +
                ", iconName='" + iconName + '\'' +
                '}';
    }
}
