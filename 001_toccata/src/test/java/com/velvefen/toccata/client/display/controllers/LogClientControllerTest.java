/*
 * Tests the log screen's date range choice, its log type filter and the CSV and PDF export. Before
 * each test the harness starts and the user logs in if needed. The Log screen is then opened from
 * the main window, and every type is checked through the select-all entry. The choose helper
 * selects a range and waits until the pickers and the table agree with the number of server logs
 * on those days. The export test compares the files with the table cell by cell, and the filter
 * test checks how select-all follows the individual type checks.
 */
package com.velvefen.toccata.client.display.controllers;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.customFX.JFXDatePickerMod;
import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.controllers.login.LoginTest;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.export.Exporter;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.log.Log;
import com.velvefen.toccata.resources.model.log.LogType;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.IndexedCheckModel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.server.Store;

/** The Log screen against the stand-in server: the date range, the log type filter and the export. */
class LogClientControllerTest {

    /**
     * These are the positions of the entries in the date range choice box. CUSTOM is the one the
     * box must show after a date is picked by hand.
     */
    private static final int ONE_DAY_AGO = 0, LAST_7_DAYS = 1, CUSTOM = 2;
    /**
     * The item of the type filter that stands for all types, listed next to the LogType names and
     * checked by this key.
     */
    private static final String SELECT_ALL = "log.select.all";

    private Store store;
    private TableView<Log> table;
    private ChoiceBox<?> range;
    private JFXDatePickerMod dateFrom;
    private JFXDatePickerMod dateTo;
    private IndexedCheckModel<String> types;

    @BeforeEach
    void onLogScreen() throws Exception {
        ClientHarness.start();
        store = serverBean(Store.class);
        MainController main = bean(MainController.class);
        // LOGGED_IN is a static flag, so a login left by an earlier test is reused instead of
        // repeated.
        if (!LoginController.LOGGED_IN) {
            LoginTest.loginAs("admin", "admin");
        }
        ROBOT.clickOn(main.logButton);
        table = lookup("#logsTable");
        // The scene check confirms the log screen is attached before its controls are looked up.
        waitFor(() -> table.getScene() != null);
        range = lookup("#choiceDateRange");
        dateFrom = lookup("#dateFrom");
        dateTo = lookup("#dateTo");
        types = ClientHarness.<CheckComboBox<String>>lookup("#choiceLogType").getCheckModel();
        // Every test starts with all types checked, so the row count depends only on the date
        // range and matches stored().
        fx(() -> types.check(SELECT_ALL));
    }

    /** The logs the server holds for the days from..to, as many as the table must list. */
    private long stored(LocalDate from, LocalDate to) {
        // Counts the logs whose creation day lies in from..to with both ends included: with from
        // today-7 and to today, a log from eight days ago is left out and one from today counts.
        return store.logs.stream().map(l -> l.getCreatedAt().toLocalDate())
                .filter(d -> !d.isBefore(from) && !d.isAfter(to)).count();
    }

    private void choose(int dateRange, LocalDate from, LocalDate to) throws Exception {
        fx(() -> range.getSelectionModel().select(dateRange));
        // The row count must agree as well as the dates, since the table refills after the pickers
        // change and may still show the old range.
        waitFor(() -> from.equals(dateFrom.getValue()) && to.equals(dateTo.getValue()) && table.getItems().size() == stored(from, to));
    }

    private static String cell(TableColumn<Log, ?> column, Log log) {
        Object value = column.getCellData(log);
        // A null cell becomes the empty string, which is also what an empty CSV field reads back
        // as, so both sides compare equal.
        return String.valueOf(value == null ? "" : value);
    }

    @Test
    void lastSevenDaysListedAndExportedToCsvAndPdfHoldTheTableRows(@TempDir Path dir) throws Exception {
        LocalDate today = LocalDate.now();
        choose(LAST_7_DAYS, today.minusDays(7), today);
        assertFalse(table.getItems().isEmpty());
        Exporter exporter = bean(Exporter.class);
        Dialogs dialogs = bean(Dialogs.class);
        // The export dialog's location label reports the path of the file just written and is read
        // after each export.
        Label fileLocation = ROBOT.from(dialogs.getExportDialog()).lookup("#fileLocationLabel").query();

        // as the export buttons do, with the folder the chooser gives
        String[] header = table.getColumns().stream().map(TableColumnBase::getText).toArray(String[]::new);
        // The CSV is read back with its first line as header, so each column is found by its title
        // rather than by its position.
        exporter.csv(header, table.getItems(), dir.toFile());
        waitFor(() -> dialogs.getExportDialog().getScene() != null && fileLocation.getText().endsWith(".csv"));
        File csv = new File(fileLocation.getText());
        // The written file must lie directly in the folder passed to the exporter.
        assertEquals(dir.toFile(), csv.getParentFile());
        // readCsv waits until the file holds as many data rows as the table does.
        List<CSVRecord> records = readCsv(csv, table.getItems().size());
        for (int row = 0; row < records.size(); row++) {
            for (int column = 0; column < header.length; column++) {
                assertEquals(cell(table.getColumns().get(column), table.getItems().get(row)), records.get(row).get(header[column]));
            }
        }

        exporter.pdf(table, dir.toFile());
        waitFor(() -> fileLocation.getText().endsWith(".pdf"));
        String pdf = readPdf(new File(fileLocation.getText()));
        // Each row's first cell is searched from where the previous one was found, so an
        // out-of-order row makes indexOf return -1. Only page 1 is read, so the check covers the
        // rows that fit on the first page.
        int from = 0;
        for (Log log : table.getItems()) {
            from = pdf.indexOf(cell(table.getColumns().get(0), log), from);
            assertTrue(from >= 0, "the PDF lists the rows in the table's order");
        }
        // Every column title but the last must appear in the PDF text.
        for (int column = 0; column < header.length - 1; column++) {
            assertTrue(pdf.contains(header[column]));
        }

        // into a folder that is gone: the export ends and the user is told it failed
        exporter.csv(header, table.getItems(), dir.resolve("gone").toFile());
        // The export into the missing folder "gone" must end with the message dialog showing the
        // failure text and the export dialog's OK button enabled again.
        Button ok = ROBOT.from(dialogs.getExportDialog()).lookup("#okButton").queryButton();
        Label message = ROBOT.from(dialogs.getMessageDialog()).lookup("#messageLabel").queryAs(Label.class);
        waitFor(() -> dialogs.getMessageDialog().isVisible() && !ok.isDisabled()
                && Localization.getMessage("global.message.failed").equals(message.getText()));
        fx(dialogs::hideMessageDialog);

        ROBOT.clickOn(ok);
        // Either way counts as closed: the export dialog is off its scene or no longer visible.
        waitFor(() -> dialogs.getExportDialog().getScene() == null || !dialogs.getExportDialog().isVisible());
    }

    /** The file once its writer has closed it (the dialog may report the end a moment earlier). */
    private static List<CSVRecord> readCsv(File csv, int rows) throws Exception {
        // An AtomicReference carries the parsed records out of the lambda, which can only capture
        // effectively final locals.
        AtomicReference<List<CSVRecord>> records = new AtomicReference<>();
        waitFor(() -> {
            try (Reader reader = Files.newBufferedReader(csv.toPath())) {
                // EXCEL format with the first record taken as the header and skipped, so the
                // records hold only data rows keyed by column title.
                records.set(CSVFormat.Builder.create(CSVFormat.EXCEL).setHeader().setSkipHeaderRecord(true).build().parse(reader).getRecords());
                // A file still being written either parses short or throws; both count as not
                // ready, and waitFor tries again.
                return records.get().size() == rows;
            } catch (Exception e) {
                return false;
            }
        });
        return records.get();
    }

    private static String readPdf(File pdf) throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        waitFor(() -> {
            try {
                // Only the first page's text is taken; a file that cannot yet be opened throws,
                // and the wait tries again.
                PdfReader reader = new PdfReader(pdf.getPath());
                text.set(PdfTextExtractor.getTextFromPage(reader, 1));
                reader.close();
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        return text.get();
    }

    @Test
    void rangeChoicesSetThePickersAndAPickedDateMakesTheRangeCustom() throws Exception {
        LocalDate today = LocalDate.now();
        // Choosing the one-day range after the seven-day one shows that each preset sets both
        // pickers and reloads the table.
        choose(LAST_7_DAYS, today.minusDays(7), today);
        choose(ONE_DAY_AGO, today.minusDays(1), today);

        // Setting the pickers by hand must switch the choice box to CUSTOM and limit the table to
        // the days from today-6 through today-2.
        fx(() -> dateFrom.setValue(today.minusDays(6)));
        fx(() -> dateTo.setValue(today.minusDays(2)));
        waitFor(() -> table.getItems().size() == stored(today.minusDays(6), today.minusDays(2)));
        assertEquals(CUSTOM, range.getSelectionModel().getSelectedIndex());
        assertTrue(table.getItems().stream().map(l -> l.getCreatedAt().toLocalDate())
                .allMatch(d -> !d.isBefore(today.minusDays(6)) && !d.isAfter(today.minusDays(2))));
    }

    @Test
    void typeFilterListsTheCheckedTypesAndKeepsSelectAllInStep() throws Exception {
        LocalDate today = LocalDate.now();
        choose(LAST_7_DAYS, today.minusDays(7), today);
        // The row count with all types over the last seven days, the baseline for the counts
        // below.
        int all = table.getItems().size();
        List<String> typeNames = Stream.of(LogType.values()).map(LogType::name).collect(Collectors.toList());

        // Unchecking select-all must uncheck every type as well, which leaves no rows.
        fx(() -> types.clearCheck(SELECT_ALL));
        assertTrue(types.getCheckedItems().isEmpty());
        assertTrue(table.getItems().isEmpty());

        fx(() -> types.check(LogType.ALARM_ACTIVTED.name()));
        // This count has no upper date bound, so it matches the table only while no stored
        // ALARM_ACTIVTED log is dated after today.
        long alarms = store.logs.stream().filter(l -> l.getLogType() == LogType.ALARM_ACTIVTED
                && !l.getCreatedAt().toLocalDate().isBefore(today.minusDays(7))).count();
        assertEquals(alarms, table.getItems().size());
        assertTrue(table.getItems().stream().allMatch(l -> l.getLogType() == LogType.ALARM_ACTIVTED));

        // Checking every type name one by one must check select-all as well.
        fx(() -> typeNames.forEach(types::check));
        assertTrue(types.isChecked(SELECT_ALL));
        assertEquals(all, table.getItems().size());

        // Unchecking one type must clear select-all while the other types stay checked, leaving
        // all minus alarms rows.
        fx(() -> types.clearCheck(LogType.ALARM_ACTIVTED.name()));
        assertFalse(types.isChecked(SELECT_ALL));
        assertEquals(all - alarms, table.getItems().size());

        // Checking select-all must check every type name again and bring back the full list.
        fx(() -> types.check(SELECT_ALL));
        assertTrue(types.getCheckedItems().containsAll(typeNames));
        assertEquals(all, table.getItems().size());
    }
}
