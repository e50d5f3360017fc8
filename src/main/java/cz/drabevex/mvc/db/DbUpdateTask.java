/*
 * Runs a database update from an Ant build. execute builds a Spring XML context from two classpath
 * files, refreshes it, and fetches the dbUpdater bean, whose initialization does the update. The
 * context is closed whether or not that succeeds, and defaultDataAccessContext chooses which
 * data-access file goes with the shared context file.
 */
package cz.drabevex.mvc.db;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DbUpdateTask extends Task{

    @Override
    public void execute() throws BuildException {

        ClassPathXmlApplicationContext appCtx = new ClassPathXmlApplicationContext();
        // The task's own class loader is used so the XML files and the classes they name are found
        // alongside this task.
        appCtx.setClassLoader(DbUpdateTask.class.getClassLoader());
        if (defaultDataAccessContext){
            appCtx.setConfigLocations(new String[] { 
                "cz/drabevex/mvc/db/applicationContext.xml",
                "cz/drabevex/mvc/db/applicationContext-dataAccess.xml" });
        } else {
            appCtx.setConfigLocations(new String[] { 
                "cz/drabevex/mvc/db/applicationContext.xml",
                "context/applicationContext-dataAccess.xml" });
        }
        try {
            appCtx.refresh();
            // initializing the bean runs the database update
            appCtx.getBean("dbUpdater", DbUpdater.class);
        } finally {
            appCtx.close();
        }

    }

    /**
     * False unless the build sets this attribute, so by default the data-access beans come from
     * context/applicationContext-dataAccess.xml.
     */
    private boolean defaultDataAccessContext = false;
    
    public boolean isDefaultDataAccessContext() {
        return defaultDataAccessContext;
    }

    public void setDefaultDataAccessContext(boolean defaultDataAccessContext) {
        this.defaultDataAccessContext = defaultDataAccessContext;
    }


}
