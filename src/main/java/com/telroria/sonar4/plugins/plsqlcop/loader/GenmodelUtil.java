/*
 * Resolves a file path under the folder that holds the file named by the
 * PlSqlCopPlugin.TVDCC_PARAM_PATH setting, and falls back to the given default when either file is
 * missing.
 */
package com.telroria.sonar4.plugins.plsqlcop.loader;

import com.telroria.sonar4.plugins.plsqlcop.PlSqlCopPlugin;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.config.Settings;

public class GenmodelUtil {


    private static final Logger LOG = LoggerFactory.getLogger(GenmodelUtil.class);


    /**
     * defaultPath is appended to the parent folder as plain text, so it should begin with a
     * separator: parent /opt/t and default /gm/a.xml give /opt/t/gm/a.xml. Each missing file logs
     * a warning and returns defaultPath unchanged.
     */
    public static String getPath (Settings settings, String defaultPath) {
        String retValue = defaultPath;

        File tvdccPath = new File(settings.getString(PlSqlCopPlugin.TVDCC_PARAM_PATH));
        if (tvdccPath.exists()) {
            File rulesPath = new File(tvdccPath.getParent() + retValue);
            if (rulesPath.exists()) {
                retValue = rulesPath.getAbsolutePath();
            } else {
                LOG.warn(rulesPath.getAbsolutePath() + " not found.");
            }
        } else {
            LOG.warn(tvdccPath.getAbsoluteFile() + " not found.");
        }

        LOG.info("Using " + retValue);
        return retValue;
    }

}
