/*
 * Writes log tables to timestamped files in a chosen directory, either as a PDF built from a
 * JavaFX TableView or as a CSV built from CSVExportable items. Both public methods open the export
 * dialog on the calling thread. They then do the writing on a daemon background thread that
 * reports to the export controller in the order start, file location, progress, end. On failure
 * the controller is ended and a failure feedback message is shown instead of a final progress of
 * 1.
 */
package com.velvefen.toccata.client.export;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.model.log.Log;
import com.velvefen.toccata.resources.util.export.CSVExportable;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Date;
import java.util.stream.Collectors;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Exporter {
    @Autowired
    private Dialogs dialogs;
    @Autowired
    private ControllerManager controllerManager;

    /**
     * Export the table to the chosen <code>directory</code>
     * using PDF format.
     * The exporting process is done asynchronously and the export dialog
     * gets opened in order to communicate the status of the export
     * to the user
     *
     * @param javaTable the current <code>TableView</code>
     * @param directory the directory in which the file will be saved
     */
    public void pdf(TableView<Log> javaTable, File directory) {
        // Null arguments return silently before the dialog opens, so no thread or file is created.
        if (javaTable == null || directory == null) return;

        dialogs.showExportDialog();

        Document document = new Document();

        // The timestamp has minute precision, so two exports to the same directory within one
        // minute get the same file name.
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH-mm").format(new Date());
        String fileName = "Toccata log - " + timeStamp + ".pdf";
        directory = new File(directory.getAbsolutePath() + File.separator + fileName);
        // The parameter was reassigned to the full file path, so an effectively final copy is
        // needed for the lambda to capture it.
        File finalDirectory = directory;
        Thread t1 = new Thread(() -> {
            try {
                controllerManager.getExportController().start();
                controllerManager.getExportController().setFileLocationLabel(finalDirectory.getAbsolutePath());
                // Creating the FileOutputStream is what creates the file; if that fails, the catch
                // below ends the dialog.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(finalDirectory));
                document.open();

                PdfPTable table = new PdfPTable(javaTable.getColumns().size() - 1); // the last column is left out
                table.setWidthPercentage(100);
                table.setSpacingBefore(10f);
                table.setSpacingAfter(10f);

                // The header loop and each row loop use the same size-minus-one bound, so every
                // row fills exactly the table's column count.
                for (int i = 0; i < javaTable.getColumns().size() - 1; i++) {
                    PdfPCell c1 = new PdfPCell(new Paragraph(javaTable.getColumns().get(i).textProperty().getValue()));
                    c1.setBorderColor(BaseColor.BLACK);
                    c1.setBackgroundColor(BaseColor.LIGHT_GRAY);
                    c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    c1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    c1.setPaddingBottom(5);
                    table.addCell(c1);
                }

                int dataSize = javaTable.getItems().size();

                for (int i = 0; i < dataSize; i++) {
                    for (int j = 0; j < javaTable.getColumns().size() - 1; j++) {
                        // getCellData resolves the value through the column's cell value factory
                        // for this item; null becomes an empty cell rather than the text null.
                        Object value = javaTable.getColumns().get(j).getCellData(javaTable.getItems().get(i));
                        PdfPCell cell = new PdfPCell(new Paragraph(String.valueOf(value == null ? "" : value)));
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        table.addCell(cell);
                    }

                    // Converting to double avoids integer division, and the expression reduces to
                    // i / dataSize: row 50 of 200 gives 0.25. Row 0 is skipped and the last value
                    // reported is (dataSize - 1) / dataSize, so 1 is only set after the loop.
                    double newI = i;

                    if (newI != 0)
                        controllerManager.getExportController().setProgress(((newI * 100) / dataSize) / 100);
                }

                controllerManager.getExportController().end();
                controllerManager.getExportController().setProgress(1);

                // The table is added only once all rows are built, and closing the document writes
                // it out to the file stream.
                document.add(table);
                document.close();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
                controllerManager.getExportController().end();
                dialogs.showFeedbackMessage("global.message.failed");
            }
        });

        // A daemon thread does not keep the JVM alive, so an export still running when the
        // application exits is abandoned.
        t1.setDaemon(true);
        t1.start();
    }

    /**
     * Export the table to the chosen <code>directory</code>
     * using CSV format.
     * The exporting process is done asynchronously and the export dialog
     * gets opened in order to communicate the status of the export
     * to the user
     *
     * @param directory the directory in which the file will be saved
     */
    public void csv(String[] header, Collection<? extends CSVExportable> list, File directory) {
        if (directory == null) return;

        dialogs.showExportDialog();

        Thread t1 = new Thread(() -> {
            // Unlike the PDF path, the timestamp and file name are computed on the background
            // thread with java.time, using the same pattern.
            String timeStamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH-mm"));
            String fileName = "Toccata log - " + timeStamp + ".csv";
            Path path = Paths.get(directory.getAbsolutePath(), fileName);

            controllerManager.getExportController().start();
            controllerManager.getExportController().setFileLocationLabel(path.toString());

            // Setting the header on the EXCEL preset makes the printer write the header row when
            // it is created, before any records.
            CSVFormat format = CSVFormat.Builder.create(CSVFormat.EXCEL).setHeader(header).build();

            // try-with-resources closes the printer and then the writer, which flushes the file.
            try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8);
                 CSVPrinter csvPrinter = new CSVPrinter(writer, format)) {

                csvPrinter.printRecords(convertToCSV(list));
                controllerManager.getExportController().end();
                controllerManager.getExportController().setProgress(1);
            } catch (IOException e) {
                e.printStackTrace();
                controllerManager.getExportController().end();
                dialogs.showFeedbackMessage("global.message.failed");
            }
        });

        t1.setDaemon(true);
        t1.start();
    }

    /**
     * Each item becomes its toCSV row, in the collection's iteration order; an empty collection
     * yields no records, leaving only the header.
     */
    private Iterable<String[]> convertToCSV(Collection<? extends CSVExportable> list) {
        return list.stream().collect(Collectors.mapping(CSVExportable::toCSV, Collectors.toList()));
    }
}
