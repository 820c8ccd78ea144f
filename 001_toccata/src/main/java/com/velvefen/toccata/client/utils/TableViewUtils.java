package com.velvefen.toccata.client.utils;

import javafx.collections.ListChangeListener;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public final class TableViewUtils {

    private TableViewUtils() {}

    /**
     * Fixes the width and position of the table's columns, including columns added later.
     */
    public static <T> void preventColumnsResizingAndMoving(TableView<T> tableView) {
        tableView.getColumns().forEach(TableViewUtils::fixColumn);
        tableView.getColumns().addListener((ListChangeListener<TableColumn<T, ?>>) change -> {
            while (change.next()) {
                change.getAddedSubList().forEach(TableViewUtils::fixColumn);
            }
        });
    }

    private static void fixColumn(TableColumn<?, ?> column) {
        column.setResizable(false);
        column.setReorderable(false);
    }
}
