/*
 * Turns one log flag off through the config manager's provider and expects the server preference
 * config to read it as off too.
 */
package com.fr.base;

import com.fr.config.ServerPreferenceConfig;
import com.fr.general.LogConfig;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

class ConfigManagerTest {

    @Test
    void theLogSettingsSetOnTheServerAreTheOnesTheRecordsRead() {
        LogConfig log = ConfigManager.getProviderInstance().getLogConfig();
        log.setRecordPrt(false);
        try {
            assertFalse(ServerPreferenceConfig.getInstance().getLogConfig().isRecordPrt());
        } finally {
            // Runs even when the assertion fails, so the flag is left on for later tests.
            log.setRecordPrt(true);
        }
    }
}
