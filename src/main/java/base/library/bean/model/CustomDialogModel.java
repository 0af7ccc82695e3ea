/*
 * Plain holder for the content of a custom dialog: message text, up to two button labels, an
 * optional title and one click listener per button. It is filled through the constructors or
 * setters and read back by the getters. No field is checked or given a default, so anything unset
 * stays null.
 */
package base.library.bean.model;

import android.view.View;

public class CustomDialogModel {

    private String info;        //弹窗内容（必须）
    private String button0Name; //弹窗按钮1（必须）
    private String button1Name; //弹窗按钮2（非必须）
    private String title;       //标题（非必须）
    private View.OnClickListener button0OnClick;    //弹窗按钮1点击事件（不需要点击dismiss时必须）
    private View.OnClickListener button1OnClick;    //弹窗按钮2点击事件（不需要点击dismiss时必须）

    /**
     * Leaves every field null; info and button0Name, which are marked as required, must then be
     * set through the setters.
     */
    public CustomDialogModel() {
    }

    public CustomDialogModel(String info) {
        this.info = info;
    }

    /**
     * Covers the single-button case; button1Name, title and both listeners stay null until they
     * are set.
     */
    public CustomDialogModel(String info, String button0Name) {
        this.info = info;
        this.button0Name = button0Name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getButton0Name() {
        return button0Name;
    }

    public void setButton0Name(String button0Name) {
        this.button0Name = button0Name;
    }

    public String getButton1Name() {
        return button1Name;
    }

    public void setButton1Name(String button1Name) {
        this.button1Name = button1Name;
    }

    public View.OnClickListener getButton0OnClick() {
        return button0OnClick;
    }

    public void setButton0OnClick(View.OnClickListener button0OnClick) {
        this.button0OnClick = button0OnClick;
    }

    public View.OnClickListener getButton1OnClick() {
        return button1OnClick;
    }

    public void setButton1OnClick(View.OnClickListener button1OnClick) {
        this.button1OnClick = button1OnClick;
    }
}
