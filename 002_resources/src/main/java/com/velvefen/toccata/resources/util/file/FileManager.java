/*
 * Stores uploaded resources under a relative path built from a uuid and optional subdirectories.
 * It reads stored images back as PNG bytes, and splits byte content into fixed-size parts and
 * merges them again. save builds the path, creates each missing directory level, then copies the
 * resource's stream into the target file. The rewrite overload deletes any existing file first.
 * getImageFile resolves an image under the upload directory and rejects paths that leave it.
 * Splitting and merging are inverses when both are given the same maxPartSize.
 */
package com.velvefen.toccata.resources.util.file;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

public class FileManager {

    private static final Logger log = LoggerFactory.getLogger(FileManager.class);

    public static final Path SERVER_UPLOAD_DIRECTORY = Paths.get("uploads");

    public static final Path CLIENT_IMAGE_DIRECTORY = Paths.get("images");

    /**
     * Lines are concatenated without their separators, so a two-line file "a" and "b" becomes
     * "ab".
     */
    public static String fileToString(File file) throws FileNotFoundException {
        String fileContent = "";

        try (Scanner myReader = new Scanner(file)) {
            while (myReader.hasNextLine()) {
                fileContent += myReader.nextLine();
            }
        }

        return fileContent;
    }

    private static void deleteExistingFile(String fileName, String uuid, String[] subDirectories) {
        new File(getFullPath(uuid, subDirectories) + "/" + fileName).delete();
    }

    public static void save(String fileName, Resource file, boolean rewrite, String uuid, String... subDirectories) throws Exception {
        // if file already exists, delete it
        if (rewrite) {
            deleteExistingFile(fileName, uuid, subDirectories);
        }

        // Files.copy without options throws FileAlreadyExistsException when the target exists,
        // which save reports as a generic Exception, so rewrite is what allows replacing a file.
        save(fileName, file, uuid, subDirectories);
    }

    public static void save(String fileName, Resource file, String uuid, String... subDirectories) throws Exception {
        String pathString = getFullPath(uuid, subDirectories);

        createDirectory(pathString);

        try {
            InputStream inputStream = file.getInputStream();

            Path path = Paths.get(pathString + "/" + fileName);

            Files.copy(inputStream, path);
        } catch (IOException e) {
            throw new Exception("Could not store file " + fileName + ". Error: " + e.getMessage());
        }
    }

    /**
     * Joins with '/', e.g. uuid "u1" with subdirectories "a" and "b" gives "u1/a/b", relative to
     * the working directory.
     */
    private static String getFullPath(String uuid, String... subDirectories) {
        String path = uuid;

        for (String subDirectory : subDirectories) {
            path += ("/" + subDirectory);
        }

        return path;
    }

    private static void createDirectory(String pathString) throws Exception {
        try {
            String tempPath = "";

            // create each missing directory level in turn
            for (String directory : pathString.split("/")) {
                // The prefix grows one level at a time, e.g. "u1/a" checks "u1/" and then "u1/a/".
                tempPath += directory + "/";

                if (!Files.exists(Paths.get(tempPath))) {
                    Files.createDirectory(Paths.get(tempPath));
                }
            }
        } catch (IOException e) {
            throw new Exception("Could not create directory. Error: " + e.getMessage());
        }
    }

    public static Resource getImageFile(String uuid, String image) throws Exception {
        Resource resource = null;

        try {
            Path baseDirectory = SERVER_UPLOAD_DIRECTORY.toAbsolutePath().normalize();
            // normalize collapses ".." segments so the startsWith check compares the real target
            // with the base, e.g. an image "../../x.png" resolves outside and is rejected.
            Path imagePath = baseDirectory.resolve(uuid).resolve(image).normalize();

            if (!imagePath.startsWith(baseDirectory)) {
                throw new IOException("Image path is outside of the upload directory.");
            }

            File file = imagePath.toFile();
            resource = toImage(file);
        } catch (IOException ex) {
            // Read failures are logged and null is returned instead of propagating the error.
            log.error("Could not retrieve image " + image + ". Error: " + ex.getMessage());
        }
        return resource;
    }

    private static Resource toImage(File file) throws IOException {
        // Re-encodes whatever format ImageIO can read into PNG bytes held in memory.
        BufferedImage originalImage = ImageIO.read(file);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(originalImage, "png", baos);

        return new ByteArrayResource(baos.toByteArray());
    }

    public static boolean checkIfFileExists(String file, String uuid, String... subDirectories) {
        if (file != null && Files.exists(Paths.get(getFullPath(uuid, subDirectories) + "/" + file))) {
            return true;
        }
        return false;
    }

    public static byte[][] splitFileIntoMultidimensionalByteArray(int maxPartSize, Resource file) {
        byte[] fileByteArray = fileToByteArray(file);

        if (fileByteArray == null) {
            return null;
        }

        // For a 10-byte file with maxPartSize 4 this gives 3 parts, filled below with 4, 4 and 2
        // bytes.
        int filePartsNumber = getFilePartsNumber(fileByteArray, maxPartSize);

        // Each row allocated here is replaced by temp in the loop, so the last row can end up
        // shorter than maxPartSize.
        byte[][] fileMultidimensionalByteArray = new byte[filePartsNumber][maxPartSize];

        for (int i = 0; i < filePartsNumber; i++) {
            byte[] temp = new byte[Math.min(maxPartSize, fileByteArray.length - i * maxPartSize)];

            for (int j = i * maxPartSize; j < i * maxPartSize + maxPartSize; j++) {
                // Skips indexes past the end of the content, which only occur in the last, shorter
                // part.
                if (j < fileByteArray.length) {
                    temp[j - i * maxPartSize] = fileByteArray[j];
                }
            }
            fileMultidimensionalByteArray[i] = temp;
        }
        return fileMultidimensionalByteArray;
    }

    private static byte[] fileToByteArray(Resource file) {
        byte[] buffer;

        try {
            InputStream is = file.getInputStream();

            try (BufferedInputStream bis = new BufferedInputStream(is)) {
                // The buffer is sized from the resource's reported content length, cast to int.
                buffer = new byte[(int) file.contentLength()];

                bis.read(buffer);
            }
        } catch (IOException ex) {
            log.error("Splitting file failed. Error: " + ex.getMessage());
            buffer = null;
        }
        return buffer;
    }

    public static byte[] getMergedFile(byte[][] splitFile, int maxPartSize) {
        // Size is (parts - 1) * maxPartSize plus the last part's length: parts of 4, 4 and 2 with
        // maxPartSize 4 give 2 * 4 + 2 = 10. An empty outer array throws
        // ArrayIndexOutOfBoundsException here.
        byte[] mergedFile = new byte[((splitFile.length - 1) * maxPartSize + splitFile[splitFile.length - 1].length)];

        for (int i = 0; i < splitFile.length; i++) {
            // Each part lands at its index times maxPartSize, so every part except the last must
            // be exactly maxPartSize long.
            System.arraycopy(splitFile[i], 0, mergedFile, (i * maxPartSize), splitFile[i].length);
        }
        return mergedFile;
    }

    private static int getFilePartsNumber(byte[] buffer, int maxPartSize) {
        double fileParts = (double) buffer.length / (double) maxPartSize;
        // Ceiling division: 10 / 4 = 2.5 truncates to 2, plus 1 because 2 < 2.5, giving 3. An
        // exact 8 / 4 gives 2, and an empty buffer gives 0.
        return ((int) fileParts + (((int) fileParts < fileParts) ? 1 : 0));
    }

}
