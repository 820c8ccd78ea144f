package com.velvefen.toccata.resources.util.directories;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Use to determine name/path any file/directory of the application
 *
 */
public class DirectoryResolver {
  private static String IMAGES_FOLDER_NAME = "images";
  private static String CONFIG_FOLDER_NAME = "files";
  private static String FILTERS_FOLDER_NAME = "filters";
  private static String STATUSES_FOLDER_NAME = "statuses";
  private static String DATABASE_BACKUP_FOLDER_NAME = "db";
  private static String SERVER_LOG_FILE_NAME = "server.log";
  private static String CONFIG_FILE_BACKUP_FOLDER_NAME = "backup";
  private static String HOTEZA_FILE_NAME = "hoteza";
  private static String GENERAL_SETTINGS_FILE_NAME = "hotel_info";


  private static String getClientImagePath() {
    return new StringBuilder()
      .append("file:///")
      .append(getWorkingDirectory())
      .append(File.separator)
      .append(IMAGES_FOLDER_NAME)
      .append(File.separator).toString();
  }

  public static String getServerLogFilePath() {
    return new StringBuilder()
      .append(getWorkingDirectory())
      .append(File.separator)
      .append(SERVER_LOG_FILE_NAME).toString();
  }

  public static String getFiltersClientPath() {
    return new StringBuilder()
      .append(getClientImagePath())
      .append(File.separator)
      .append(FILTERS_FOLDER_NAME)
      .append(File.separator).toString();
  }

  public static String getStatusesClientPath() {
    return new StringBuilder()
      .append(getClientImagePath())
      .append(File.separator)
      .append(STATUSES_FOLDER_NAME)
      .append(File.separator).toString();
  }

  /**
   * The config folder is created even when the requested file lies elsewhere, as the server log
   * does. A missing file raises FileNotFoundException with no message.
   */
  static File getFileAndCheckConfigFolder(String filePath) throws FileNotFoundException {
    checkIfConfigFolderExists(getConfigFolderPath());
    File file = new File(filePath);
    if (!file.exists()) {
      throw new FileNotFoundException();
    }
    return file;
  }

  protected static String getParamsFilePath() {
    return getConfigFileByName("params.xml");
  }

  protected static String getVersionsFilePath() {
    return getConfigFileByName("versions.xml");
  }

  static String getServicesFilePath() {
    return getConfigFileByName("services.xml");
  }

  static String getDaikinFilePath() {
    return getConfigFileByName("daikin.xml");
  }

  static String getHotezaFilePath(){
    return getConfigFileByName("hoteza.xml");
  }

  static String getRoomsFilePath(){
    return getConfigFileByName("rooms.xml");
  }

  static String getUsersFilePath() {
    return getConfigFileByName("users.xml");
  }

  static String getBACNetConfigrationFilePath(){
    return getConfigFileByName("BACNetConfiguration.xml");
  }

  static String getHotelInfoFilePath(){
    return getConfigFileByName("hotel_info.xml");
  }

  static String getSaltoFilePath(){
    return getConfigFileByName("salto.xml");
  }

  public static String getMewsFilePath(){
    return getConfigFileByName("mews.xml");
  }

  static String getBMSFilePath(){
    return getConfigFileByName("bms.xml");
  }

  static String getSingletonsFilePath(){
    return getConfigFileByName("singletons.xml");
  }

  /**
   * Unlike the other path getters, this one creates the db folder when it is absent, so callers
   * can write into it at once.
   */
  public static String getDBFolderPath() {
    String dbPath = new StringBuilder()
      .append(getWorkingDirectory())
      .append(File.separator)
      .append(DATABASE_BACKUP_FOLDER_NAME).toString();
    checkIfConfigFolderExists(dbPath);
    return dbPath;
  }

  /**
   * Read on every call, so changing the property at runtime moves every path built afterwards.
   */
  private static String getWorkingDirectory() {
    return System.getProperty("user.dir");
  }

  public static String getConfigFolderPath() {
    return new StringBuilder()
      .append(getWorkingDirectory())
      .append(File.separator)
      .append(CONFIG_FOLDER_NAME).toString();
  }

  public static String getConfigFileBackupFolderName() {
    return new StringBuilder()
      .append(getConfigFolderPath())
      .append(File.separator)
      .append(CONFIG_FILE_BACKUP_FOLDER_NAME).toString();
  }

  /**
   * The name is appended unchecked: params.xml gives <working dir>/files/params.xml, and a name
   * containing separators reaches into subfolders.
   */
  public static String getConfigFileByName(String fileName) {
    return new StringBuilder()
      .append(getConfigFolderPath())
      .append(File.separator)
      .append(fileName).toString();
  }

  /**
   * mkdir creates only the last folder, so the parent must already exist. Its boolean result is
   * not checked.
   */
  private static void checkIfConfigFolderExists(String path) {
    File file = new File(path);
    if (!file.exists()) {
      file.mkdir();
    }
  }
}
