/*
 * Chooses a GUID and vcode pair from several sources and keeps a trace of every step. Candidates
 * go into a six-slot array: slots 0 to 3 follow the package list order and hold guid.txt files
 * found in those packages' storage, slot 4 holds the Settings.System values and slot 5 holds the
 * external-storage file. selectGuid scans the packages first, then picks the newest candidate,
 * loading the settings and file sources when needed. A candidate counts only if checkGuid shows
 * that its vcode decrypts to its 16-byte guid.
 */
package com.tencent.mtt.base.wup;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.mtt.ContextHolder;
import com.tencent.mtt.base.wup.MTT.GuidRsp;
import com.tencent.mtt.base.wup.codec.WupDecoder;
import com.tencent.util.ByteUtils;
import com.tencent.util.CipherUtils;
import com.tencent.util.GuidFileStore;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GuidSelector
{
  // 24-byte key (placeholder)
  private static final byte[] keyBytes = new byte[24];
  /**
   * Each slot is filled with an empty GuidRsp in the constructor, so isBetter can read guid and
   * guidTime without null checks.
   */
  GuidRsp[] guidRsps = new GuidRsp[6];
  /**
   * Stays 6 when the running package is not in the list, otherwise 0 to 3; pickBestCandidate tests
   * against 6 before using it as an index.
   */
  byte appIndex = 6;
  Context context;
  GuidRsp selected = null;
  /**
   * Set by either loader, so pickBestCandidate reloads settings and file at most once per
   * instance.
   */
  boolean fallbackTried = false;
  int selectedIndex = -1;
  protected String log = "";
  
  public GuidSelector() {
    this.context = ContextHolder.getAppContext();
    String[] packageNames = { "com.tencent.mtt", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone" };
    // Case-insensitive match; running as com.tencent.mm sets appIndex to 1.
    for (byte index = 0; index < packageNames.length; index++) {
      if (this.context.getPackageName().equalsIgnoreCase(packageNames[index]))
        this.appIndex = index; 
    } 
    for (byte index = 0; index < 6; index++)
      this.guidRsps[index] = new GuidRsp(); 
  }
  
  private void appendLog(String text) {
    // Every entry ends with "->", so the log reads like "tlsl->tllfhs_0->tlai_0->...".
    this.log += text + "->";
  }
  
  public String getLog() {
    return this.log;
  }
  
  public GuidRsp getSelected() {
    return this.selected;
  }
  
  public void selectGuid() {
    // The log is cleared at each call, so getLog shows only the latest selection.
    this.log = "";
    appendLog(GuidConstants.traceStartLog);
    byte result = scanInstalledApps();
    appendLog(GuidConstants.traceScanResult + result);
    // scanInstalledApps returns only 0 or 1; when no package gave a verified candidate, slots 4
    // and 5 are filled before picking so they can compete.
    switch (result) {
      case 1:
        pickBestCandidate();
        break;
      case 0:
        loadFromSettings();
        loadFromFile();
        pickBestCandidate();
        break;
    } 
  }
  
  /**
   * Walks slots 1 to 5 and keeps the winner's index; a candidate replaces it whenever
   * isBetter(current, candidate) is false. Example: slot 2 has time 500 and slot 4 has time 700,
   * the rest are empty; best goes 0, 1, 2, stays at 2 for empty slot 3, moves to 4 because 500 <
   * 700, and stays at 4.
   */
  private void pickBestCandidate() {
    byte best = 0;
    for (byte index = 0; index < 6; index = (byte)(index + 1));
    for (byte index = 1; index < 6; index = (byte)(index + 1)) {
      if (!isBetter(this.guidRsps[best], this.guidRsps[index]))
        best = index; 
    } 
    GuidRsp guidRsp = this.guidRsps[best];
    // If the winner fails verification and no loading has been done yet, the settings and file
    // sources are read and only slots 4 and 5 are compared.
    if (checkGuid(guidRsp.guid, guidRsp.vcode)) {
      if (this.appIndex != 6 && ByteUtils.isEqual(guidRsp.guid, this.guidRsps[this.appIndex].guid)) {
        this.selected = guidRsp;
        this.selectedIndex = best;
        return;
      } 
      if (checkGuid(guidRsp.guid, guidRsp.vcode)) {
        this.selected = guidRsp;
        this.selectedIndex = best;
        return;
      } 
    } else if (!this.fallbackTried) {
      loadFromSettings();
      loadFromFile();
      pickFallback();
    } 
  }
  
  /**
   * Ties go to slot 4; if both slots are empty, best becomes 5, checkGuid fails on the empty guid
   * and nothing is selected.
   */
  private void pickFallback() {
    byte best = 4;
    if (!isBetter(this.guidRsps[4], this.guidRsps[5]))
      best = 5; 
    GuidRsp guidRsp = this.guidRsps[best];
    if (checkGuid(guidRsp.guid, guidRsp.vcode)) {
      this.selected = guidRsp;
      this.selectedIndex = best;
    } 
  }
  
  /**
   * Stays -1 until a candidate passes checkGuid.
   */
  public int getSelectedIndex() {
    return this.selectedIndex;
  }
  
  /**
   * True when first has a guid and second is either empty or not newer; equal times, e.g. 10 and
   * 10, keep first.
   */
  private boolean isBetter(GuidRsp first, GuidRsp second) {
    return (!(ByteUtils.isEmpty(first.guid) || first.guid.length <= 0) && (ByteUtils.isEmpty(second.guid) || second.guid.length <= 0 || first.guidTime >= second.guidTime));
  }
  
  /**
   * Reads guid, vcode and gtime from Settings.System. A missing guid or vcode ends the load; a
   * missing or non-positive gtime is logged but the load continues with time 0, so that candidate
   * loses to any dated one.
   */
  private void loadFromSettings() {
    try {
      long guidTime = 0L;
      appendLog(GuidConstants.traceSettingsStart);
      // Set before any read, so a failed load still counts as tried.
      this.fallbackTried = true;
      ContentResolver contentResolver = this.context.getContentResolver();
      String guidText = Settings.System.getString(contentResolver, "sys_setting_tes_guid");
      if (TextUtils.isEmpty(guidText)) {
        appendLog(GuidConstants.traceSettingsError + GuidConstants.ERR_GUID_MISSING);
        return;
      } 
      String vcodeText = Settings.System.getString(contentResolver, "sys_setting_tes_vcode");
      if (TextUtils.isEmpty(vcodeText)) {
        appendLog(GuidConstants.traceSettingsError + GuidConstants.ERR_VCODE_MISSING);
        return;
      } 
      long storedTime = Settings.System.getLong(contentResolver, "sys_setting_tes_gtime", 0L);
      if (storedTime <= 0L)
        appendLog(GuidConstants.traceSettingsError + GuidConstants.ERR_GTIME_INVALID); 
      else
        guidTime = storedTime;
      byte[] guidBytes = ByteUtils.stringToBytes(guidText);
      byte[] vcodeBytes = ByteUtils.stringToBytes(vcodeText);
      // Only a verified pair is written to slot 4; success is logged under the settings-error
      // prefix with SUCCESS_CODE.
      if (checkGuid(guidBytes, vcodeBytes)) {
        this.guidRsps[4].guid = guidBytes;
        this.guidRsps[4].vcode = vcodeBytes;
        this.guidRsps[4].guidTime = guidTime;
        appendLog(GuidConstants.traceSettingsError + GuidConstants.SUCCESS_CODE);
        return;
      } 
      // On failed verification both values are logged as text after the code.
      appendLog(GuidConstants.traceSettingsError + GuidConstants.ERR_FILE_INVALID + '_' + ByteUtils.bytesToString(guidBytes) + ':' + ByteUtils.bytesToString(vcodeBytes));
    } catch (Exception exception) {
      appendLog(GuidConstants.traceSettingsException + exception.getMessage());
    } 
  }
  
  /**
   * Needs external storage. Decodes guid.txt into a GuidRsp and stores the whole object in slot 5
   * only after verification; any Throwable, including from a null decode result, is logged and the
   * slot is left as it was.
   */
  private void loadFromFile() {
    this.fallbackTried = true;
    appendLog(GuidConstants.traceFileStart);
    if (!GuidFileStore.hasExternalStorage()) {
      appendLog(GuidConstants.traceFileError + GuidConstants.ERR_STORAGE_UNAVAILABLE);
      return;
    } 
    try {
      File file = new File(GuidFileStore.getExternalDir(), "guid.txt");
      appendLog(GuidConstants.traceFilePathLog + file.getAbsolutePath());
      if (!file.exists()) {
        appendLog(GuidConstants.traceFileError + GuidConstants.ERR_FILE_MISSING);
        return;
      } 
      ByteBuffer byteBuffer = GuidFileStore.read(file);
      // The buffer's position is taken as the number of bytes read, as scanInstalledApps also does
      // to size its copy.
      if (byteBuffer == null || byteBuffer.position() <= 0) {
        appendLog(GuidConstants.traceFileError + GuidConstants.ERR_FILE_EMPTY);
        return;
      } 
      GuidRsp guidRsp = WupDecoder.decode(GuidRsp.class, byteBuffer);
      // The buffer goes back to the shared pool right after decoding and must not be touched after
      // this.
      GuidFileStore.getBufferPool().recycle(byteBuffer);
      if (checkGuid(guidRsp.guid, guidRsp.vcode)) {
        appendLog(GuidConstants.traceFileError + GuidConstants.SUCCESS_CODE);
        this.guidRsps[5] = guidRsp;
        return;
      } 
      appendLog(GuidConstants.traceFileError + GuidConstants.ERR_FILE_INVALID);
    } catch (Throwable throwable) {
      appendLog(GuidConstants.traceFileException + throwable.getMessage());
    } 
  }
  
  /**
   * For each listed package that is installed, or is the running app, gets a context, looks for a
   * readable guid.txt in GuidFileStore.getStorageDir and stores a verified decode in the slot with
   * that package's index. Returns 1 if any package gave a valid candidate, else 0. A Throwable
   * only ends the current package, and the loop moves on.
   */
  private byte scanInstalledApps() {
    String[] packageNames = { "com.tencent.mtt", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone" };
    int found = 0;
    for (byte index = 0; index < packageNames.length; index++) {
      appendLog(GuidConstants.traceScanStart + index);
      if (this.appIndex != index && !isPackageInstalled(this.context, packageNames[index])) {
        appendLog(GuidConstants.traceAppNotInstalled + index);
      } else {
        appendLog(GuidConstants.traceAppInstalled + index);
        Context appContext;
        // The running app reads through its own context, so it needs no installed-package check or
        // package context.
        if (this.appIndex == index) {
          appContext = this.context;
        } else {
          // The context ignores security (CONTEXT_IGNORE_SECURITY). Any failure comes back as
          // null rather than an exception.
          appContext = createContextFor(this.context, packageNames[index]);
        } 
        if (appContext == null) {
          appendLog(GuidConstants.traceNullContext + index);
        } else {
          appendLog(GuidConstants.traceContextOk + index);
          try {
            File dir = GuidFileStore.getStorageDir(appContext);
            File file;
            if (dir != null) {
              file = new File(dir, "guid.txt");
              if (file.exists() && file.canRead()) {
                appendLog(GuidConstants.traceFilePath + "0_" + file.getAbsolutePath());
              } else {
                appendLog(GuidConstants.traceError + "0_" + GuidConstants.ERR_FILE_MISSING);
                // A null file means this package is skipped.
                file = null;
              } 
            } else {
              appendLog(GuidConstants.traceError + "0_" + GuidConstants.ERR_DIR_NULL);
              file = null;
            } 
            if (file != null) {
              appendLog(GuidConstants.traceError + GuidConstants.SUCCESS_CODE);
              ByteBuffer byteBuffer = GuidFileStore.read(file);
              if (byteBuffer != null && byteBuffer.position() > 0) {
                // Copies the raw bytes first so they can be logged as text if decoding or
                // verification fails. The cast calls Buffer.position(int) and not the ByteBuffer
                // override.
                byte[] content = new byte[byteBuffer.position()];
                ((Buffer) byteBuffer).position(0);
                byteBuffer.get(content);
                GuidRsp guidRsp = WupDecoder.decode(GuidRsp.class, byteBuffer);
                GuidFileStore.getBufferPool().recycle(byteBuffer);
                if (guidRsp != null && checkGuid(guidRsp.guid, guidRsp.vcode)) {
                  appendLog(GuidConstants.traceScanFound + index);
                  this.guidRsps[index] = guidRsp;
                  found = 1;
                } else {
                  appendLog(GuidConstants.traceError + GuidConstants.ERR_FILE_INVALID + "_" + ByteUtils.bytesToString(content));
                } 
              } else {
                // An empty or unreadable file is deleted, so later scans skip it.
                file.delete();
                appendLog(GuidConstants.traceError + GuidConstants.ERR_FILE_EMPTY);
              } 
            } 
          } catch (Throwable throwable) {
            appendLog(GuidConstants.traceException + throwable.getMessage());
          } 
        } 
      } 
    } 
    return (byte)found;
  }
  
  /**
   * The guid must be exactly 16 bytes and the vcode non-empty. The vcode goes through
   * CipherUtils.crypt with keyBytes and mode 2, and its first 16 output bytes must match the guid
   * byte for byte. A crypt failure or empty output gives false.
   */
  private boolean checkGuid(byte[] guid, byte[] vcode) {
    if (ByteUtils.isEmpty(guid) || ByteUtils.isEmpty(vcode) || guid.length != 16)
      return false; 
    byte[] decrypted = null;
    try {
      decrypted = CipherUtils.crypt(keyBytes, vcode, 2);
    } catch (Throwable throwable) {
    } 
    if (decrypted == null || decrypted.length == 0)
      return false; 
    for (byte index = 0; index < 16; index++) {
      if (guid[index] != decrypted[index])
        return false; 
    } 
    return true;
  }
  
  /**
   * NameNotFoundException means not installed; the flag 0 asks for no extra package details.
   */
  private boolean isPackageInstalled(Context baseContext, String packageName) {
    boolean installed = false;
    PackageInfo packageInfo = null;
    try {
      packageInfo = baseContext.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      packageInfo = null;
    } 
    if (packageInfo != null)
      installed = true; 
    return installed;
  }
  
  /**
   * Any failure gives null, which the caller logs with traceNullContext.
   */
  private Context createContextFor(Context baseContext, String packageName) {
    Context context = null;
    try {
      context = baseContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
    } catch (Throwable throwable) {
    } 
    return context;
  }
}
