/*
 * Writes the rows of a JavaFX log table to a timestamped PDF inside a chosen directory, doing the
 * work on a background daemon thread. The pdf method shows the export dialog and builds the target
 * path. The thread then copies each column after the first into an iText table, header row first,
 * and posts progress to the export controller through Platform.runLater. On any exception it ends
 * the controller and shows a failure message.
 */
package com.velvefen.toccata.client.display.export.log;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.model.log.Log;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.application.Platform;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Exporter {
    @Autowired
    private Dialogs dialogs;
    @Autowired
    private ControllerManager controllerManager;

    /**
     * The file argument is used as a directory; if the table or file is null, the method returns
     * before any dialog is shown.
     */
    public void pdf(TableView<Log> javaTable, File file) {
        if (javaTable == null || file == null) return;
        dialogs.showExportDialog();
        Document document = new Document();
        // The name has minute precision and uses dashes instead of colons, so two exports in the
        // same minute target the same path, and FileOutputStream overwrites it.
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH-mm").format(new Date());
        String fileName = "Toccata log - " + timeStamp + ".pdf";
        file = new File(file.getAbsolutePath() + File.separator + fileName);
        // The lambda needs an effectively final variable, and file was reassigned above.
        File finalFile = file;
        Thread exportThread = new Thread(() -> {
            try {
                controllerManager.getExportController().start();
                controllerManager.getExportController().setFileLocationLabel(finalFile.getAbsolutePath());
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(finalFile));
                document.open();
                // The first table column is not exported
                PdfPTable table = new PdfPTable(javaTable.getColumns().size() - 1);
                table.setWidthPercentage(100);
                table.setSpacingBefore(10f);
                table.setSpacingAfter(10f);

                for (int i = 1; i < javaTable.getColumns().size(); i++) {
                    PdfPCell cell = new PdfPCell(new Paragraph(((TableColumn)javaTable.getColumns().get(i)).textProperty().getValue()));
                    cell.setBorderColor(BaseColor.BLACK);
                    cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(5f);
                    table.addCell(cell);
                }
                int dataSize = javaTable.getItems().size();
                for (int i = 0; i < dataSize; i++) {
                    for (int j = 1; j < javaTable.getColumns().size(); j++) {
                        // getCellData applies the column's value factory to the row item; a null
                        // result is written as an empty string.
                        Object cellData = ((TableColumn)javaTable.getColumns().get(j)).getCellData(javaTable.getItems().get(i));
                        PdfPCell cell = new PdfPCell(new Paragraph(String.valueOf(cellData == null ? "" : cellData)));
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(cell);
                    }
                    double newI = i;
                    // The progress fraction is i/dataSize, for example row 2 of 4 gives
                    // 2*100/4/100 = 0.5; row 0 sends no update.
                    if(newI != 0) { Platform.runLater(() -> controllerManager.getExportController().setProgress(newI*100/(double)dataSize/100F)); }
                }
                // The controller is ended and progress set to 1 before the table is added and the
                // document closed.
                controllerManager.getExportController().end();
                Platform.runLater(() -> controllerManager.getExportController().setProgress(1));
                document.add(table);
                document.close();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
                controllerManager.getExportController().end();
                dialogs.showFeedbackMessage("global.message.failed");
            }
        });
        // As a daemon, this thread does not keep the JVM alive, so an export still running at exit
        // is cut off.
        exportThread.setDaemon(true);
        exportThread.start();
    }
}
