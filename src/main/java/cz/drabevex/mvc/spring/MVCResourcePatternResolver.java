/*
 * Resolves Spring location patterns like the inherited resolver, with two additions. Patterns
 * starting with "classpath*:!" are scanned over every classpath root, but a resource whose path
 * relative to its root was already found under an earlier root is dropped, so the first root wins.
 * Directory roots that are servlet context resources are walked through the ServletContext path
 * listing instead of the file system.
 */
package cz.drabevex.mvc.spring;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.Assert;
import org.springframework.util.ResourceUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.context.support.ServletContextResource;
import org.springframework.web.context.support.ServletContextResourceLoader;

/**
 * MVC implementation of Spring {@link org.springframework.core.io.support.ResourcePatternResolver}. Implementation extensions.  
 *  - advanced classpath resource resolver - "classpath*:!value"
 *  - support of filtering, with ant pattern path matching, of a servlet context resources
 *  - support of a unique in java classpath visible resources only. The first found resource with a given classpath entry name wins.
 *  
 */
public class MVCResourcePatternResolver extends PathMatchingResourcePatternResolver {
    private static final Log log = LogFactory.getLog(MVCResourcePatternResolver.class);
    
    private static final String CLASSPATH_FIRST_URL_PREFIX = "classpath*:!";
    
    public MVCResourcePatternResolver(ServletContext servletContext) {
        super(new ServletContextResourceLoader(servletContext));
    }

    public MVCResourcePatternResolver(ResourceLoader resourceLoader) {
        super(resourceLoader);
    }
    
    // servlet context resources are matched via the servlet context, others by the default implementation
    @Override
    protected Set<Resource> doFindPathMatchingFileResources(Resource rootDirResource, String subPattern) throws IOException {
        if(log.isDebugEnabled())
            log.debug("doFindPathMatchingFileResources: rootDirResource=" + rootDirResource);
        if(rootDirResource instanceof ServletContextResource) {
            ServletContextResource scResource = (ServletContextResource) rootDirResource;
            ServletContext sc = scResource.getServletContext();
            String fullPattern = scResource.getPath() + subPattern;
            Set<Resource> result = new LinkedHashSet<Resource>(8);
            doRetrieveMatchingServletContextResources(sc, fullPattern, scResource.getPath(), result);
            return result;
        }
        else {
            return super.doFindPathMatchingFileResources(rootDirResource, subPattern); 
        }
    }
    
    @Override
    protected Set<Resource> doFindPathMatchingJarResources(Resource rootDirResource, String subPattern) throws IOException {
        if(log.isDebugEnabled())
            log.debug("doFindPathMatchingJarResources: rootDirJarResource=" + rootDirResource);
        
        return super.doFindPathMatchingJarResources(rootDirResource, subPattern);
    }
    
    /**
     * Recursively retrieve ServletContext resources that match the given pattern, adding them to the given result list.
     */
    protected void doRetrieveMatchingServletContextResources(ServletContext servletContext, String fullPattern, String dir, Set<Resource> result) throws IOException {
        // getResourcePaths lists the direct children of dir, with directories ending in "/". A
        // null result means there is nothing to list, which ends this branch of the recursion.
        Set<String> candidates = servletContext.getResourcePaths(dir);
        if (candidates != null) {
            // With "**" a match can lie at any depth, so every subdirectory has to be walked.
            boolean dirDepthNotFixed = (fullPattern.indexOf("**") != -1);
            for (String currPath : candidates) {
                if(log.isDebugEnabled())
                    log.debug("candidate: " + currPath);
                // A listed path that does not begin with dir is cut to start where dir first
                // occurs, so it has the same form as fullPattern.
                if (currPath.startsWith(dir) == false) {
                    int dirIndex = currPath.indexOf(dir);
                    if (dirIndex != -1) {
                        currPath = currPath.substring(dirIndex);
                    }
                }
                if (currPath.endsWith("/") && (dirDepthNotFixed ||
                        StringUtils.countOccurrencesOf(currPath, "/") <= StringUtils.countOccurrencesOf(fullPattern, "/"))) {
                    doRetrieveMatchingServletContextResources(servletContext, fullPattern, currPath, result);
                }
                // Directories are tested as well, so a pattern can also match a directory path.
                if (getPathMatcher().match(fullPattern, currPath)) {
                    result.add(new ServletContextResource(servletContext, currPath));
                }
            }
        }
    }

    /**
     * Supporting:
     *  - classpath*:!<resource> - resolved resources are unique by their classpath entry name
     *  
     * {@inheritDoc}
     */
    @Override
    public Resource[] getResources(String locationPattern) throws IOException {
        Assert.notNull(locationPattern, "Location pattern must not be null");
        if(log.isDebugEnabled())
            log.debug("getResources for location pattern [" + locationPattern + "]");
        if (locationPattern.startsWith(CLASSPATH_FIRST_URL_PREFIX)) {
            String location = locationPattern.substring(CLASSPATH_FIRST_URL_PREFIX.length());
            // A location without wildcards goes to findAllClassPathResources, without the
            // first-wins filtering. Only patterns take the unique scan, under the plain
            // "classpath*:" prefix.
            if (getPathMatcher().isPattern(location)) {
                return findUniquePathMatchingResources("classpath*:" + location);
            }
            else {
                return findAllClassPathResources(location);
            }
        }
        return super.getResources(locationPattern);
    }

    /**
     * Find all resources that match the given location pattern via the
     * Ant-style PathMatcher. Supports resources in jar files and
     * zip files, if necessary.
     * 
     * Unlike the default implementation duplicates (by classpath entry name) are removed
     * and "vfs" resources are skipped.
     * 
     * @param locationPattern the location pattern to match
     * @return the result as Resource array
     * @throws IOException in case of I/O errors
     * @see #doFindPathMatchingJarResources
     * @see #doFindPathMatchingFileResources
     * @see org.springframework.core.io.support.ResourcePatternResolver
     * @see org.springframework.core.io.Resource
     */
    protected Resource[] findUniquePathMatchingResources(String locationPattern) throws IOException {
        String rootDirPath = determineRootDir(locationPattern);
        String subPattern = locationPattern.substring(rootDirPath.length());
        if(log.isDebugEnabled())
            log.debug("getResources: rootDir=" + rootDirPath + ", subPattern=" + subPattern);
        // The root has no wildcard, so this call returns one resource per classpath location
        // holding it, in class loader order, which decides who wins duplicates.
        Resource[] rootDirResources = getResources(rootDirPath);
        Set<Resource> result = new LinkedHashSet<Resource>(16);
        // Shared across all roots; it holds the entry names already taken, so a later root cannot
        // add the same entry again.
        Set<String> uniqueResources = new HashSet<String>(16);
        for (Resource rootDirResource : rootDirResources) {
            rootDirResource = resolveRootDirResource(rootDirResource);
            if (isJarResource(rootDirResource)) {
                for(Resource resource : doFindPathMatchingJarResources(rootDirResource, subPattern)) {
                    if(isUniqueClasspathEntry(resource, rootDirResource, uniqueResources)) {
                        result.add(resource);
                    } 
                }
            }
            else {
                String protocol = rootDirResource.getURL().getProtocol();
                // Roots whose URL protocol starts with "vfs" contribute nothing.
                if(!protocol.startsWith("vfs")) {
                    for(Resource resource : doFindPathMatchingFileResources(rootDirResource, subPattern)) {
                        if(isUniqueClasspathEntry(resource, rootDirResource, uniqueResources)) {
                            result.add(resource);
                        } 
                    }
                }
            }
        }
        if(log.isDebugEnabled())
            log.debug("Resolved location pattern [" + locationPattern + "] to resources " + result);
        return result.toArray(new Resource[result.size()]);
    }
    
    /**
     * Returns true only the first time a name is seen, and records the name as a side effect, so
     * the call also claims it.
     */
    private boolean isUniqueClasspathEntry(Resource resource, Resource rootDirResource, Set<String> uniqueResources) throws IOException {
        String entryName = getClasspathEntryName(resource, rootDirResource);
        if(uniqueResources.contains(entryName)) {
            return false;
        }
        else {
            uniqueResources.add(entryName);
            return true;
        } 
            
    }
    
    /**
     * Builds the key used to detect duplicates. A ClassPathResource gives its path. A jar URL file
     * part gives what follows "!/", e.g. "file:/lib/a.jar!/conf/x.xml" gives "conf/x.xml".
     * Otherwise the key is what follows the root's URL, e.g. root "/app/classes/" gives
     * "conf/x.xml". If the root does not occur, the whole URL path is used.
     */
    private String getClasspathEntryName(Resource resource, Resource rootDirResource) throws IOException {
        if(resource instanceof ClassPathResource) {
            return ((ClassPathResource) resource).getPath();
        }
        String resourceUrl = resource.getURL().getFile();
        int separatorIndex = resourceUrl.indexOf(ResourceUtils.JAR_URL_SEPARATOR);
        if (separatorIndex != -1) {
            return resourceUrl.substring(separatorIndex + ResourceUtils.JAR_URL_SEPARATOR.length());
        }
        else {
            String rootDirResourceUrl = rootDirResource.getURL().getFile();
            int rootDirIndex = resourceUrl.indexOf(rootDirResourceUrl);
            if(rootDirIndex != -1) {
                return resourceUrl.substring(rootDirIndex + rootDirResourceUrl.length());
            }
            else {
                return resourceUrl;
            }
        }
    }
}
