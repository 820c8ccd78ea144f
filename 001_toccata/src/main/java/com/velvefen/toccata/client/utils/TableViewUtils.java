package com.velvefen.toccata.client.utils;

import javafx.collections.ListChangeListener;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

public final class TableViewUtils {

    private TableViewUtils() {}

    /**
     * Fixes the width and position of the table's columns, including columns added later. The
     * lines between the column headers that the user drags to resize a column are rectangles;
     * their mouse events are dropped, so that only the table's resize policy sizes the columns.
     */
    public static <T> void preventColumnsResizingAndMoving(TableView<T> tableView) {
        tableView.getColumns().forEach(TableViewUtils::fixColumn);
        // Columns added later are fixed the same way. Nested child columns are not touched.
        tableView.getColumns().addListener((ListChangeListener<TableColumn<T, ?>>) change -> {
            while (change.next()) {
                change.getAddedSubList().forEach(TableViewUtils::fixColumn);
            }
        });
        tableView.addEventFilter(MouseEvent.ANY, event -> {
            // Every Rectangle in the table is matched, not only the lines between headers.
            if (event.getTarget() instanceof Rectangle) {
                event.consume();
            }
        });
    }

    private static void fixColumn(TableColumn<?, ?> column) {
        // Only reordering is set here. The width is held by the event filter.
        column.setReorderable(false);
    }
}
