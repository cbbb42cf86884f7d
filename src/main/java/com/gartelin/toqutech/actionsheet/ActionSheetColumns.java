/*
 * Immutable column count that ActionSheetBuilder passes to GridView.setNumColumns; the builder's
 * default is 1.
 */
package com.gartelin.toqutech.actionsheet;

/**
 * 操作菜单每行显示的列数.
 */
public class ActionSheetColumns {
    private int columns;

    public ActionSheetColumns(int columns) {
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }
}
