/*
 * Chooses an encryption type byte, 1 or 2, and persists it in a key-value store together with the
 * time of its last change. getEncryptType loads the value once and then serves the in-memory copy.
 * downgradeEncryptType turns a loaded 2 into 1 and saves it, and a load in a new instance turns it
 * back into 2 once more than 86400000 ms (one day) have passed since that save.
 */
package com.tencent.common.d.timeout;

import com.tencent.common.wup.storage.KeyValueStore;

public class EncryptTypeManager {
    /**
     * A value of 0 means not loaded yet; after getEncryptType it is always 1 or 2, and the store
     * is not read again.
     */
    private volatile byte cachedType = (byte) 0;
    private KeyValueStore store = null;

    public EncryptTypeManager(KeyValueStore store) {
        this.store = store;
    }

    // Invalid stored types fall back to 1; type 1 is switched back to 2 once a day has passed.
    public synchronized byte getEncryptType() {
        byte encryptType;
        if (this.cachedType != (byte) 0) {
            encryptType = this.cachedType;
        } else {
            byte encryptType2 = (byte) this.store.getInt("key_wup_rsa_aes_encrypt_type", 2);
            long lastModifyTime = this.store.getLong("key_last_modify_wup_encrypt_time", 0);
            boolean modifyDatePast = System.currentTimeMillis() - lastModifyTime > 86400000;
            if (encryptType2 == (byte) 1 || encryptType2 == (byte) 2) {
                if (encryptType2 == (byte) 1 && modifyDatePast) {
                    encryptType2 = (byte) 2;
                    saveEncryptType(encryptType2);
                }
            } else {
                encryptType2 = (byte) 1;
                saveEncryptType(encryptType2);
            }
            this.cachedType = encryptType2;
            encryptType = this.cachedType;
        }
        return encryptType;
    }

    public synchronized void downgradeEncryptType() {
        // Does nothing until getEncryptType has run, because cachedType is still 0 before then.
        if (this.cachedType == (byte) 2) {
            this.cachedType = (byte) 1;
            saveEncryptType(this.cachedType);
        }
    }

    private void saveEncryptType(int type) {
        this.store.putInt("key_wup_rsa_aes_encrypt_type", type);
        this.store.putLong("key_last_modify_wup_encrypt_time", System.currentTimeMillis());
    }
}
