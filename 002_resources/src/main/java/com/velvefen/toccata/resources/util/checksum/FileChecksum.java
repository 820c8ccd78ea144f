package com.velvefen.toccata.resources.util.checksum;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.codec.digest.DigestUtils;

public class FileChecksum {

    /**
     * Generates MD5 checksum of the given <code>String</code> representation of
     * the file path
     *
     * @param path - Given path of the File
     * @return - Calculated MD5 checksum of the given file
     * @throws Exception - Invalid path validation
     */
    public static String generateChecksumFromPath(String path) throws Exception {
        // Empty, null or missing paths are rejected up front with a generic Exception, so callers
        // never see a NoSuchFileException for those cases.
        validateChecksumArgument(path);
        // The stream is closed by try-with-resources even when hashing fails; the whole file is
        // read to compute the digest.
        try (final InputStream is = Files.newInputStream(Paths.get(path))) {
            return DigestUtils.md5Hex(is);
        }
    }

    /**
     * Validation of the given <code>String</code> representation of the file
     * path
     *
     * @param path - Path of the file
     * @throws Exception - Invalid path validation
     */
    private static void validateChecksumArgument(final String path) throws Exception {
        // exists() is true for directories too, so a directory path passes this check and fails
        // only when it is opened.
        if (path == null || path.isEmpty() || !new File(path).exists()) {
            throw new Exception("Invalid path!");
        }
    }
}
