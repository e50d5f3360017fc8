/*
 * Rewrites CSS colors under baseDir through CssUtils.updateColors and wraps any failure in a
 * BuildException. initFiles is emptied because the whole directory is passed on rather than a
 * scanned file set.
 */
package cz.drabevex.mvc.generators;

import cz.drabevex.mvc.freemarker.util.CssUtils;

import java.io.IOException;

import org.apache.tools.ant.BuildException;

public class CssColorUpdateTask extends AbstractGeneratorTask {
    @Override
    protected void generate() {
        try {
            CssUtils.updateColors(baseDir);
        } catch (IOException e) {
            throw new BuildException("IO error css colors update", e);
        } catch (Exception e) {
            throw new BuildException("Css colors update failed", e);
        }
    }

    @Override
    protected void initFiles() {}
}
