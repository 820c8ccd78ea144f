/*
 * Each getter builds a fixed path with DirectoryResolver and passes it to
 * getFileAndCheckConfigFolder. That method first creates the config folder under the working
 * directory if it is missing, then throws FileNotFoundException when the requested file does not
 * exist. Apart from the server log, which sits directly in the working directory, every file is an
 * XML file inside that config folder. No getter creates the file itself or caches the result, so
 * each call checks the disk again.
 */
package com.velvefen.toccata.resources.util.directories;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Returns actual files for specific file types
 */
public class Directories
{
  /**
   * The log path lies outside the config folder, yet this call still creates the config folder
   * when it is absent.
   */
  public static File getServerLogFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getServerLogFilePath());
  }

  public static File getVersionsFile() throws FileNotFoundException
  {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getVersionsFilePath());
  }

  /**
   * The file read here is users.xml in the config folder.
   */
  public static File getInitialUsersFile() throws FileNotFoundException
  {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getUsersFilePath());
  }

  public static File getParamsFile() throws FileNotFoundException
  {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getParamsFilePath());
  }

  public static File getServicesFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getServicesFilePath());
  }

  public static File getDaikinFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getDaikinFilePath());
  }

  public static File getRoomsFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getRoomsFilePath());
  }

  /**
   * The file name is BACNetConfiguration.xml, so on case-sensitive file systems the capitals must
   * match.
   */
  public static File getBACNetConfigurationFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getBACNetConfigrationFilePath());
  }

  public static File getHotezaConfigurationFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getHotezaFilePath());
  }

  public static File getHotelInfoFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getHotelInfoFilePath());
  }

  public static File getSaltoFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getSaltoFilePath());
  }

  public static File getMewsFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getMewsFilePath());
  }

  public static File getSingletonsFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getSingletonsFilePath());
  }

  public static File getBMSFile() throws FileNotFoundException {
    return DirectoryResolver.getFileAndCheckConfigFolder(DirectoryResolver.getBMSFilePath());
  }
}
