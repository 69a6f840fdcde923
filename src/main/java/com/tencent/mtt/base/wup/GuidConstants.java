/*
 * Defines the text tags and numeric result codes that the GUID selection code joins into its trace
 * log. Each tag is followed by a code or an index, e.g. traceSettingsError + ERR_GUID_MISSING
 * gives "tllfse_-1007". The fields are public static and not final, so they are shared mutable
 * values.
 */
package com.tencent.mtt.base.wup;

public class GuidConstants {
  /**
   * Prefixes for the trace entries that GuidSelector appends; the ones ending in "_" expect a
   * number or text after them.
   */
  public static String startPrefix = "lsta";
  
  public static String cachePrefix = "lsc";
  
  public static String sLocalFilePrefix = "slft_";
  
  public static String localFilePrefix = "lfp_";
  
  public static String readFilePrefix = "rfs_";
  
  public static String errorLocalFilePrefix = "elft_";
  
  public static String successTag = "lsuc";
  
  public static String bannedTag = "lsbn";
  
  public static String errorPrefix = "le_";
  
  public static String exceptionPrefix = "lexp_";
  
  public static String traceStartLog = "tlsl";
  
  public static String traceAppNotInstalled = "tlani_";
  
  public static String traceAppInstalled = "tlai_";
  
  public static String traceNullContext = "tlfhc_";
  
  public static String traceContextOk = "tlshc_";
  
  public static String traceFilePath = "tlsfp_";
  
  public static String traceError = "tle_";
  
  public static String traceException = "tlexp_";
  
  public static String traceScanStart = "tllfhs_";
  
  public static String traceScanFound = "tllfhe_";
  
  public static String traceScanResult = "tllfhr_";
  
  public static String traceSettingsStart = "tllfss";
  
  public static String traceSettingsError = "tllfse_";
  
  public static String traceSettingsException = "tllfsexp_";
  
  public static String traceFileStart = "tllftss";
  
  public static String traceFileError = "tllftse_";
  
  public static String traceFilePathLog = "tllftsp_";
  
  public static String traceFileException = "tllftsexp_";
  
  /**
   * The success value is positive and every error code is negative, so a trace entry shows at a
   * glance whether a step passed.
   */
  public static int SUCCESS_CODE = 1000;
  
  public static int ERR_RESERVED_1 = -1001;
  
  public static int ERR_RESERVED_2 = -1002;
  
  public static int ERR_FILE_INVALID = -1003;
  
  public static int ERR_RESERVED_4 = -1004;
  
  /**
   * The error codes run from -1001 to -1011, one apart, and are written into the log as decimal
   * text.
   */
  public static int ERR_FILE_MISSING = -1005;
  
  public static int ERR_FILE_EMPTY = -1006;
  
  public static int ERR_GUID_MISSING = -1007;
  
  public static int ERR_VCODE_MISSING = -1008;
  
  public static int ERR_GTIME_INVALID = -1009;
  
  public static int ERR_STORAGE_UNAVAILABLE = -1010;
  
  public static int ERR_DIR_NULL = -1011;
}
