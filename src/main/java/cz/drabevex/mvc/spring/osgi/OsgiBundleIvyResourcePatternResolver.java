package cz.drabevex.mvc.spring.osgi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.ivy.Ivy;
import org.apache.ivy.core.cache.ResolutionCacheManager;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.report.ArtifactDownloadReport;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.apache.ivy.plugins.report.XmlReportParser;
import org.apache.ivy.util.Message;
import org.osgi.framework.Bundle;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.osgi.io.OsgiBundleResourcePatternResolver;

/**
 * Resource resolver that treats any pattern containing "ivy.xml" as an Ivy module descriptor and
 * returns the resolved dependency artifacts as file resources.
 */
public class OsgiBundleIvyResourcePatternResolver extends OsgiBundleResourcePatternResolver {

	/**
	 * Only these two configurations are resolved, and their reports are read in this order.
	 */
	private final String[] confs              = {"runtime","default"};
	
	public OsgiBundleIvyResourcePatternResolver(final Bundle bundle) {
		super(bundle);
	}
	
	public OsgiBundleIvyResourcePatternResolver(final ResourceLoader resourceLoader) {
		super(resourceLoader);
	}	
	
	@Override
	protected Resource[] findResources(final String locationPattern) throws IOException {
		
		//patterns naming an "ivy.xml" descriptor are resolved through Ivy
		if (locationPattern.contains("ivy.xml"))
			return resolveIvyResources(locationPattern);
		else
			return super.findResources(locationPattern);
	}	
	
	/**
	 * resolves Apache Ivy resources embedded within components and unzips the webapp from the dependencies to the root
	 * 
	 * @param  location relative location of the ivy.xml file as a resource pattern (patterns supported by the superclass)
	 * @return array of resources
	 * @throws ZipException if zip files are bad
	 * @throws IOException  if there are I/O errors when fetching the webapp from the ivy repository
	 */
	private Resource[] resolveIvyResources(String location) throws ZipException, IOException {
		Ivy ivy = new Ivy();
		// base path of the kernel, used for the default ivysettings.xml location
		String dmKernelBasePath = System.getProperty("com.springsource.kernel.home");
		
		// check whether the bundle overrides ivysettings.xml
		Resource localSettings = this.getResource("META-INF/ivysettings.xml");
		// A META-INF/ivysettings.xml in the bundle takes precedence over the kernel's
		// config/ivysettings.xml.
		File confFile		   = (localSettings != null && localSettings.exists() ? 
					localSettings.getFile() : 
					new File(dmKernelBasePath + "/config/ivysettings.xml"));  
		// get an absolute resource to the ivy.xml descriptor
		File ivySource         = getResource(location).getFile();
		try {
			//configure the Ivy object
			ivy.configure(confFile);
			// Refresh forces the repositories to be consulted on the first pass; validation checks
			// the descriptor.
			ResolveOptions resolveOptions = new ResolveOptions().setConfs(confs).setValidate(true).setRefresh(true);
			// Now resolve the ivy-file
			Message.info("resolve: " + ivySource.toURI().toURL());
			ResolveReport report = ivy.resolve(ivySource.toURI().toURL(), resolveOptions);
	
			// If the online resolve fails, it is retried from the cache alone; a second failure
			// yields no resources rather than an exception.
			if (report.hasError()) {
				System.err.println("Warning - Some of the required libraries are missing. Trying cached libraries...");
				resolveOptions.setUseCacheOnly(true);
				report = ivy.resolve(ivySource.toURI().toURL(), resolveOptions);
				if (report.hasError()) {
					System.err.println("Error - Some of the required libraries are missing in the cache. Application will not be allowed to start until the problem is resolved.");
					System.err.println("See the report file for more details: " + ivy.getResolutionCacheManager().getResolutionCacheRoot() + "\\" + ivy.getVariable("ivy.organisation") + "-" + "default" + ".xml");
					return new Resource[0];
				}
			}
			Message.info("All libraries were found.");
	
			// Get the local report objects.
			// We can have now more than one configuration.
			ModuleDescriptor md = report.getModuleDescriptor();
			// get now for every specified configuration the ArtifactReports:
			Collection<ArtifactDownloadReport> all = new LinkedHashSet<ArtifactDownloadReport>();
			ResolutionCacheManager cacheMgr = ivy.getResolutionCacheManager();
			XmlReportParser parser = new XmlReportParser();
			// The report of each configuration is parsed from the resolution cache; the
			// LinkedHashSet drops duplicate reports while keeping their order.
			for (int i = 0; i < confs.length; i++) {
				String resolveId = ResolveOptions.getDefaultResolveId(md);
				// takes one configuration one by one:
				File reportFile = cacheMgr.getConfigurationResolveReportInCache(resolveId, confs[i]);
				parser.parse(reportFile);
				all.addAll(Arrays.asList(parser.getArtifactReports()));
			}
	
			List<File> ivyResources = new ArrayList<File>(all.size());
	
			for (ArtifactDownloadReport artifact : all) {
				File localFile = artifact.getLocalFile();
				
				if (localFile != null) {
					String localFileUrl = localFile.toURI().toURL().toString();

					// Artifacts whose URL contains "-webapp" are unpacked into the bundle root and
					// not returned; sources and javadoc archives are skipped.
					if (localFileUrl.contains("-webapp")) {
						//unzip the webapp to the root_folder
						unzip(new ZipFile(localFile), getResource(".").getFile());
					} else if (! (localFileUrl.contains("-sources") || localFileUrl.contains("-javadoc"))) {
						//only add the file if it is not a sources or a javadoc package
						addIvyResource(ivyResources,localFile);
					}
				}
			}
	
			// Copies the de-duplicated files, in resolution order, into FileSystemResources.
			int i = 0;
			Resource[] result = new Resource[ivyResources.size()];
			for (File res: ivyResources) {
				result[i++] = new FileSystemResource(res);
			}
			return result;
		} catch (ParseException exp) {
			System.err.println("Ivy start failed: " + exp + ": " + exp.getMessage());
			return new Resource[0];
		}
	}	
		
	/**
	 * Linear equality scan keeps the list free of duplicate files while preserving insertion
	 * order.
	 */
	private void addIvyResource(List<File> ivyResources, File resource) {
		
		for (File res: ivyResources) {
			if (res.equals(resource))
				return;
		}
		
		ivyResources.add(resource);
	}	
	
	//copies the whole input stream to the output stream and closes both
	private static void copyInputStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;

		// read returns -1 only at end of stream; a 0-byte read just loops.
		while ((len = in.read(buffer)) >= 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		
		out.flush();
		out.close();		
	}
	
	private final void unzip(ZipFile zipFile, File targetDir) throws IOException {
		// The trailing separator ensures that a sibling such as "/rootX" does not pass the prefix
		// test against "/root".
		String targetPath = targetDir.getCanonicalPath() + File.separatorChar;
		try {
		Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
		while (zipEntries.hasMoreElements()) {
			ZipEntry entry = zipEntries.nextElement();
			
			// skip entries that would end up outside of the target directory
			if (!new File(targetDir, entry.getName()).getCanonicalPath().startsWith(targetPath)) {
				continue;
			}
			
			if (entry.isDirectory()) {
				new File(targetDir, entry.getName()).mkdirs();
			} else {
				InputStream in = null;
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetDir.getCanonicalPath() + File.separatorChar + entry.getName()));
				try {
					in = zipFile.getInputStream(entry);
					OsgiBundleIvyResourcePatternResolver.copyInputStream(in,bos);
				} finally {
					if (in != null)
						in.close();
					bos.close();
				}
			}
		}
		} finally {
			// The zip file is closed once every entry has been processed or an error occurs.
			zipFile.close();
		}
	}	
}
