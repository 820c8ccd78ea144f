/*
 * Reads the tail of the server log, and lists, reads and overwrites XML config files in the config
 * folder. Saving copies the old file to the backup folder, writes the new text, then reads it back
 * through getFileContent and compares, so the returned flag reflects what is on disk.
 * isPlainFileName checks each name before any read or write.
 */
package com.velvefen.toccata.resources.service;

import com.velvefen.toccata.resources.util.directories.Directories;
import com.velvefen.toccata.resources.util.directories.DirectoryResolver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.ReversedLinesFileReader;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class FileService {

    /**
     * Refreshed from Directories on each getTailOfFile call.
     */
    protected File serverLogFile;

    public FileService() {

    }

    /**
     * Reads lineNum lines backward from the end, then reverses them into file order. If the file
     * has fewer lines, the list starts with nulls for the missing ones.
     */
    public List<String> getTailOfFile(int lineNum) throws IOException {
        serverLogFile = Directories.getServerLogFile();

        ReversedLinesFileReader reversedLinesFileReader = new ReversedLinesFileReader(serverLogFile, Charset.defaultCharset());
        List<String> lines = new ArrayList<String>();

        for (int i = 0; i < lineNum; i++) {
            lines.add(reversedLinesFileReader.readLine());
        }

        Collections.reverse(lines);
        reversedLinesFileReader.close();
        return lines;
    }

    public List<String> getConfigFileNames() {
        List<String> configFiles = new ArrayList<String>();
        // The listing is not recursive, and the null extensions list every file; only names ending
        // in ".xml" are kept.
        Collection<File> files = FileUtils.listFiles(new File(DirectoryResolver.getConfigFolderPath()), null, false);
        for (File file : files) {
            if (file.getName().endsWith(".xml")) {
                configFiles.add(file.getName());
            }
        }

        return configFiles;
    }

    public String getFileContent(String fileName) {
        List<String> content = new ArrayList<String>();

        // A rejected name yields the empty string, as does a file that can't be opened, since the
        // IOException is dropped.
        if (!isPlainFileName(fileName)) {
            return StringUtils.join(content, "\n");
        }

        try {
            Files.lines(Paths.get(resolveNameToFile(fileName)))
                    .forEach(content::add);
        } catch (IOException e1) {
        }

        return StringUtils.join(content, "\n");
    }

    public boolean performSaveFile(String fileName, String content) {
        if (!isPlainFileName(fileName)) {
            return false;
        }

        try {
            File oldFile = new File(resolveNameToFile(fileName));

            // The backup is made first. If copying throws, the write is skipped, and verifyWrite
            // reports false unless the file already held the content.
            FileUtils.copyFile(oldFile, resolveBackupFileLocation(fileName));

            writeContentToFile(content, oldFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return verifyWrite(content, fileName);
    }

    public void writeContentToFile(String content, File file) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean verifyWrite(String content, String fileName) {
        String readFileContent =  getFileContent(fileName);
        // The input is normalised because getFileContent joins lines with "\n" and drops the final
        // line ending: "a\r\nb\n" reads back as "a\nb".
        String expectedContent = StringUtils.removeEnd(content.replaceAll("\r\n|\r", "\n"), "\n");
        if (readFileContent != null && readFileContent.equals(expectedContent)) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same name inside the backup folder, so each save replaces the previous backup of
     * that file.
     */
    public File resolveBackupFileLocation(String fileName) {
        return new File(DirectoryResolver.getConfigFileBackupFolderName() + File.separator + fileName);
    }

    private String resolveNameToFile(String fileName) {
        return DirectoryResolver.getConfigFileByName(fileName);
    }

    /**
     * Accepts only a bare name: "app.xml" passes, while "", ".", "..", "conf/app.xml" and "..\x"
     * fail.
     */
    private boolean isPlainFileName(String fileName) {
        if (StringUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            return false;
        }
        return fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && new File(fileName).getName().equals(fileName);
    }
}
