/*
 * Installs Bukkit plugins by downloading each requested one into temporary files, pulling in
 * whatever they depend on, and then copying the results into the server's plugin folder.
 * installPlugins drives the whole run. It calls cleanup first, then downloadPlugin for each
 * request. handleDependencies is repeated until it finds nothing new. installTempDir copies the
 * files, clearTemp deletes the temporary copies, and any "-name" arguments are finally passed to
 * an Uninstaller. The run's state lives in the instance maps, keyed by lower-cased plugin name, so
 * an Installer should not run two installs at once.
 */
package net.lorratra.bukkitinstall.executors;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.FailedExecutionException;
import net.lorratra.bukkitinstall.MessageReceiver;
import net.lorratra.bukkitinstall.api.PluginList;
import net.lorratra.bukkitinstall.api.PluginSearcher;
import net.lorratra.bukkitinstall.api.databases.PluginDescription;
import net.lorratra.bukkitinstall.tasks.DownloadTask;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;

public class Installer {
    
    /**
     * Pairs a file's path inside a zip archive, relative to the plugin folder, with the temporary
     * file holding its extracted bytes.
     */
    private static class TempContentData
    {
        File path;
        File file;

        public TempContentData(File path, File file) {
            this.path = path;
            this.file = file;
        }
    }
    
    /**
     * Search results keyed "name:version", so the same lookup within one run asks the searcher
     * only once.
     */
    private Map<String, PluginDescription> cache = new HashMap<String, PluginDescription>();
    /**
     * Downloaded jars whose dependencies have already been scanned; these are the jars copied into
     * the plugin folder.
     */
    private Map<String, File> checked_downloads = new HashMap<String, File>();
    /**
     * Downloaded jars still waiting for handleDependencies to read their dependency lists.
     */
    private Map<String, File> unchecked_downloads = new HashMap<String, File>();
    /**
     * Maps a lower-cased plugin name to the file name its jar gets in the plugin folder.
     */
    private Map<String, String> download_names = new HashMap<String, String>();
    /**
     * Non-main files extracted from a zip download, grouped under the lower-cased plugin name.
     */
    private Map<String, TempContentData[]> zipContents = new HashMap<String, TempContentData[]>();
    /**
     * Temporary files that are never installed but still have to be removed by clearTemp.
     */
    private List<File> toDelete = new ArrayList<File>();
    /**
     * Names of already installed plugins that this run replaces instead of skipping.
     */
    private List<String> updatePlugins = new ArrayList<String>();
    
    private MessageReceiver sender;
    private boolean useSoftDepend = false;
    private boolean forceUpdate = false;
    private boolean ignoreAdditionalPlugins = false;
    
    private PluginList list;
    private PluginSearcher searcher;
    
    public Installer(MessageReceiver sender, PluginList list, PluginSearcher searcher)
    {
        this.sender = sender;
        this.list = list;
        this.searcher = searcher;
    }
    
    /**
     * Counts a plugin as present if the server list knows it or it was already downloaded during
     * this run, which is what stops the same plugin or dependency from being fetched twice.
     */
    public boolean isInstalled(String name)
    {
        return this.list.exists(name) || this.checked_downloads.containsKey(name) || this.unchecked_downloads.containsKey(name);
    }
    
    /**
     * Each argument has the form "[flags@]name[:version]", or "-name" for removal. For example
     * "u@WorldEdit:6.1" gives flags "u", name "WorldEdit" and version "6.1", while a bare
     * "Essentials" gives no flags and version "latest".
     */
    public void installPlugins(String[] plugin_names)
    {
        sender.sendMessage(ChatColor.GREEN + "==== " + ChatColor.GRAY  + "Bukkit Install " + ChatColor.GREEN + "====");
        sender.sendMessage(ChatColor.GREEN + "Prepare install...");
        // State from a previous run is reset before anything is added.
        this.cleanup();
        
        {
            // Removals are only noted in this first pass; they run at the end, after a successful
            // install.
            boolean hasUninstalls = false;
            List<String> names = new ArrayList<String>();
            
            sender.sendMessage(ChatColor.GREEN + "Checking plugins...");
            for(String plugin : plugin_names)
            {
                if (plugin.startsWith("-"))
                    hasUninstalls = true;
                else
                {
                    String flags = plugin.contains("@") ? plugin.split("@", 2)[0] : "";
                    String raw_name = plugin.contains("@") ? plugin.split("@", 2)[1] : plugin;
                    String version = raw_name.contains(":") ? raw_name.split(":", 2)[1] : "latest";
                    String name = raw_name.contains(":") ? raw_name.split(":", 2)[0] : raw_name;
                    PluginDescription description = this.getDescription(name, version);
                    // The search result's canonical name is preferred over the typed one, so a
                    // lookup in a different letter case still matches an installed plugin.
                    String realName = description == null ? name : description.getName();

                    if (this.isInstalled(realName)){
                        // A flag "u" on this argument, or forceUpdate for every argument, turns an
                        // already installed plugin into an update.
                        if (this.forceUpdate || flags.contains("u"))
                        {
                            names.add(plugin);
                            this.updatePlugins.add(list.getDescription(realName).getName());
                        }
                        else            
                            sender.sendMessage(ChatColor.WHITE + "  " + plugin + ChatColor.GOLD + " is already installed.");
                    }
                    else
                        names.add(plugin);
                }
            }
            
            // If every argument was a removal or was already installed, the method returns here,
            // and the uninstall step is skipped as well.
            if (names.size() == 0)
            {
                sender.sendMessage(ChatColor.RED + "  No plugin to install...");
                return;
            }
            
            sender.sendMessage(ChatColor.GREEN + "Download plugins...");
            // Any failing download aborts the whole run and deletes all temporary files fetched so
            // far, so no partial set of plugins is installed.
            for(String plugin : names)
            {
                try {
                    this.downloadPlugin(plugin);
                } catch (FileNotFoundException ex) {
                    sender.sendMessage(ChatColor.RED + "    Plugin not found...");
                    this.clearTemp();
                    return;
                } catch (FailedExecutionException ex){
                    sender.sendMessage(ChatColor.RED + ex.getMessage());
                    this.clearTemp();
                    return;
                } catch (IOException ex) {
                    sender.sendMessage(ChatColor.RED + "  Failed to download file.");
                    sender.sendMessage(ChatColor.RED + "  See console.");
                    sender.sendMessage(ChatColor.RED + "  Aborted...");
                    BukkitInstallPlugin.getInstance().getLogger().log(Level.SEVERE, "Failed to download: " + plugin, ex);
                    this.clearTemp();
                    return;
                }
            }
            
            
            try{
                // Keep resolving until no further dependencies had to be downloaded.
                while (this.handleDependencies());
            } catch (FileNotFoundException ex) {
                sender.sendMessage(ChatColor.RED + "    Plugin not found...");
                this.clearTemp();
                return;
            } catch (FailedExecutionException ex){
                sender.sendMessage(ChatColor.RED + ex.getMessage());
                this.clearTemp();
                return;
            } catch (IOException ex){
                sender.sendMessage(ChatColor.RED + "  Failed to download file.");
                sender.sendMessage(ChatColor.RED + "  See console.");
                sender.sendMessage(ChatColor.RED + "  Aborted...");
                BukkitInstallPlugin.getInstance().getLogger().log(Level.SEVERE, "Dependency download failed.", ex);
                this.clearTemp();
                return;
            }
            
            // For updated plugins, the target name is replaced by the existing jar's file name, so
            // the copy overwrites the old jar instead of leaving a second one beside it.
            if (!this.updatePlugins.isEmpty())
            {
                sender.sendMessage(ChatColor.GREEN + "Retrieving files to be updated...");
                for(String name : this.updatePlugins)
                {
                    String plname = this.list.getPluginFile(name).getName();
                    if (plname == null)
                        sender.sendMessage(ChatColor.YELLOW + "  Failed to obtain filename of: "+name);
                    this.download_names.put(name.toLowerCase(), plname);
                }
            }
            
            // Copying happens only after every download and dependency has resolved.
            try {
                this.installTempDir();
            }
            catch (FailedExecutionException ex){
                sender.sendMessage(ChatColor.RED + ex.getMessage());
                this.clearTemp();
                return;
            }
            catch (IOException ex){
                sender.sendMessage(ChatColor.RED + "  Failed to copy file...");
                sender.sendMessage(ChatColor.RED + "  See console.");
                sender.sendMessage(ChatColor.RED + "  Aborted...");
                BukkitInstallPlugin.getInstance().getLogger().log(Level.SEVERE, "Copy failed.", ex);
                this.clearTemp();
                return;
            }
            // Temporary files are deleted on success too, because their contents now live in the
            // plugin folder.
            this.clearTemp();
            
            // Only reached when the install steps above returned no error.
            if (hasUninstalls){
                List<String> uninstall = new ArrayList<String>();
                for(String plugin : plugin_names)
                {
                    if (plugin.startsWith("-"))
                        uninstall.add(plugin.substring(1));
                }
                sender.sendMessage(ChatColor.GREEN + "Remove installed unnessary plugins.");
                Uninstaller uninstaller = new Uninstaller(this.sender, this.list);
                
                try{
                    uninstaller.uninstallPlugins(uninstall.toArray(new String[0]));
                }catch (FailedExecutionException ex){
                    sender.sendMessage(ChatColor.RED + "  Failed to copy file...");
                    sender.sendMessage(ChatColor.RED + "  See console.");
                    sender.sendMessage(ChatColor.RED + "  Aborted...");
                    BukkitInstallPlugin.getInstance().getLogger().log(Level.SEVERE, "Uninstall.", ex);
                }
            }
            
        }
    }
    
    /**
     * Only forgets the bookkeeping and deletes no files; clearTemp is what removes temporary
     * files.
     */
    private void cleanup(){
        this.cache.clear();
        this.updatePlugins.clear();
        this.checked_downloads.clear();
        this.unchecked_downloads.clear();
        this.zipContents.clear();
        this.download_names.clear();
        this.toDelete.clear();
    }
    
    /**
     * Runs one resolution round and returns true if it downloaded anything, which makes
     * installPlugins run another round for those new files.
     */
    private boolean handleDependencies() throws IOException
    {
        boolean hasNewDependency = false;
        
        // Takes a snapshot of the pending jars and empties the shared map, so dependencies fetched
        // during this round land in a fresh batch for the next round.
        HashMap<String, File> dl = new HashMap<String, File>(this.unchecked_downloads);
        this.unchecked_downloads.clear();
        
        for(Entry<String, File> plugin : dl.entrySet()){
            PluginDescriptionFile desc = this.list.getDescription(plugin.getValue());
            if (null == desc)            
                throw new FailedExecutionException("  Plugin \""+plugin.getKey()+"\" has no valid Description-File...");
            
            List<String> dependencies;
            // Without soft dependencies, a plugin that declares no hard dependencies needs
            // nothing, so it moves straight on.
            if (!this.useSoftDepend) {
                dependencies = desc.getDepend();
                if (null == dependencies)
                    continue;
            }
            else {
                List<String> hard_dependencies = desc.getDepend();
                List<String> soft_dependencies = desc.getSoftDepend();
                dependencies = new ArrayList<String>();
                
                if (null != hard_dependencies)
                    dependencies.addAll(hard_dependencies);
                
                if (null != soft_dependencies)
                    dependencies.addAll(soft_dependencies);
                
            }
            
            for(String dependency: dependencies)
            {
                // The dependency is skipped if it is already installed or was downloaded earlier
                // in this run. It is also skipped if it is in the current batch. If two plugins in
                // one batch both need X, the first download puts X into unchecked_downloads and
                // the second finds it through isInstalled.
                if (this.isInstalled(dependency.toLowerCase()) || dl.containsKey(dependency.toLowerCase()))
                    continue;
                
                this.downloadPlugin(dependency);
                hasNewDependency = true;
            }
        }
        
        // The whole batch counts as checked only after every entry was scanned; an exception
        // thrown earlier leaves these files in dl, outside both maps.
        this.checked_downloads.putAll(dl);
        
        return hasNewDependency;
    }    
    
    private void installTempDir() throws IOException
    {
        sender.sendMessage(ChatColor.GREEN + "Copying data...");
        File plugin_dir = this.list.getPluginFolder();
                
        // The target name comes from download_names: the remote file name, the main jar's name
        // inside a zip, or the existing file name for an update.
        for(Entry<String, File> entry : this.checked_downloads.entrySet()) {
            this.copyFile(entry.getValue(), new File(plugin_dir, this.download_names.get(entry.getKey())));
        }
        
        // Extra zip contents keep their folder structure from the archive, relative to the plugin
        // folder.
        for(Entry<String, TempContentData[]> entry : this.zipContents.entrySet())
        {
            for(TempContentData file : entry.getValue()){
                this.copyFile(file.file, new File(plugin_dir, file.path.getPath()));
            }
        }
    }
    
    private void copyFile(File from, File to) throws IOException{
        to.mkdirs();
        // Existing files are overwritten, which is how an update replaces the old jar.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Deletes every temporary file recorded in any of the maps or lists; the batch taken by
     * handleDependencies is not one of them.
     */
    private void clearTemp()
    {
        sender.sendMessage(ChatColor.GREEN + "Cleaning up...");
        
        for(Entry<String, File> entry : this.checked_downloads.entrySet()) {
            entry.getValue().delete();
        }
        
        for(Entry<String, File> entry : this.unchecked_downloads.entrySet()) {
            entry.getValue().delete();
        }
        
        for(Entry<String, TempContentData[]> entry : this.zipContents.entrySet()) {
            for(TempContentData file : entry.getValue()){
                file.file.delete();
            }
        }
        
        for(File file : this.toDelete){
            file.delete();
        }
    }
    
    private void downloadPlugin(String name) throws IOException
    {
        // Parses the same "flags@name:version" form as installPlugins; a dependency name from a
        // descriptor has no flags and resolves to "latest".
        String raw_name = name.contains("@") ? name.split("@", 2)[1] : name;
        String flags = name.contains("@") ? name.split("@", 2)[0] : "";
        String version = raw_name.contains(":") ? raw_name.split(":", 2)[1] : "latest";
        String pluginname = raw_name.contains(":") ? raw_name.split(":", 2)[0] : raw_name;
        PluginDescription description = this.getDescription(pluginname, version);
        
        if (description == null)
            throw new FileNotFoundException("The plugin was not found.");
        
        sender.sendMessage(ChatColor.GRAY + "  Prepare for download: " + ChatColor.GOLD + description.getName());
        
        String filename = description.getFileName();
        String link = description.getDownload();
        String realName = description.getName();
        
        sender.sendMessage(ChatColor.GRAY + "    Downloading: "+ChatColor.GOLD+filename);
        // The downloaded bytes go to a new temporary file, never straight into the plugin folder.
        File f = File.createTempFile("binst_"+description.getFileName(), ".tmp");
                
        URL url = new URL(link);
        new DownloadTask(f, url).run();
        
        // Zip archives are unpacked and have their main jar chosen there; any other file is
        // treated as the plugin jar itself.
        if (filename.endsWith(".zip")){
            
            sender.sendMessage(ChatColor.GRAY + "    Unpacking: "+ChatColor.GOLD+filename);
            // The "i" flag skips any extra plugin jars found in the archive.
            this.unpackPlugin(name, f, realName, flags.contains("i"));
        }
        else {
            this.unchecked_downloads.put(realName.toLowerCase(), f);
            this.download_names.put(realName.toLowerCase(), filename);
        }
        
    }
    
    /**
     * Extracts every file entry into its own temporary file. It picks the first top-level jar
     * whose descriptor name equals real_name, ignoring case, as the main jar, and records
     * everything else as extra content.
     */
    private void unpackPlugin(String name, File f, String real_name, boolean ignore) throws IOException
    {
        ZipFile zip = new ZipFile(f);
        Enumeration<? extends ZipEntry> entries = zip.entries();
        
        List<TempContentData> data = new ArrayList<TempContentData>();
        
        File jar = null;
        
        while (entries.hasMoreElements()){
            ZipEntry e = entries.nextElement();
            String rawname = e.getName();
            if (rawname.endsWith("/"))
                continue;
            
            // Splits an entry at its last slash, so "Foo/config.yml" gives folder "Foo" and file
            // "config.yml", while "Foo.jar" gives an empty folder and "Foo.jar".
            String pathName = rawname.lastIndexOf('/') >= 0 ? rawname.substring(0, rawname.lastIndexOf('/')) : "";
            String fileName = rawname.lastIndexOf('/') >= 0 ? rawname.substring(rawname.lastIndexOf('/') + 1) : rawname;
            
            File relPath = new File(pathName, fileName);
            File folder = this.list.getPluginFolder();
            // Entries whose normalized target falls outside the plugin folder, such as "../x.jar",
            // are skipped and never extracted.
            if (!new File(folder, relPath.getPath()).toPath().normalize().startsWith(folder.toPath().normalize())) {
                sender.sendMessage(ChatColor.GRAY + "      Ignoring file outside the plugin folder: "+rawname);
                continue;
            }
            File tempPath = File.createTempFile("zip_"+name, ".tmp");
            FileOutputStream fos = new FileOutputStream(tempPath);
            // One transferFrom call asks for at most 1<<24 bytes, that is 16,777,216, from the
            // entry's stream.
            fos.getChannel().transferFrom(Channels.newChannel(zip.getInputStream(e)), 0, 1<<24);
            fos.close();
            
            // Top-level jars: the first one matching the requested plugin becomes the main jar,
            // other plugins are either ignored or copied along with the rest of the archive.
            if (fileName.endsWith(".jar") && pathName.isEmpty())
            {
                // Top-level jars without a readable plugin descriptor are treated as ordinary
                // files and copied along.
                PluginDescriptionFile description = this.list.getDescription(tempPath);
                if (null == description)
                    data.add(new TempContentData(relPath, tempPath));
                else if (null != jar || !description.getName().equalsIgnoreCase(real_name))
                {
                    if (this.ignoreAdditionalPlugins || ignore){
                        sender.sendMessage(ChatColor.GRAY + "      Ignoring additional plugin: "+fileName);
                        // Ignored jars are not in zipContents, so they are listed here to make
                        // sure clearTemp still deletes them.
                        this.toDelete.add(tempPath);
                    } else {
                        data.add(new TempContentData(relPath, tempPath));
                    }
                }
                else {
                    jar = tempPath;
                    // The main jar keeps its name from inside the archive, not the zip's name.
                    this.download_names.put(real_name.toLowerCase(), fileName);                    
                }
            }
            else {
                data.add(new TempContentData(relPath, tempPath));
            }
        }
        
        zip.close();
        
        
        // An archive with no top-level jar matching the requested plugin fails the whole install.
        if (jar == null)
            throw new FailedExecutionException("  Invalid zip file...");
        
        // The main jar goes through dependency resolution like a plain download, while the extras
        // only wait to be copied.
        this.unchecked_downloads.put(real_name.toLowerCase(), jar);
        this.zipContents.put(real_name.toLowerCase(), data.toArray(new TempContentData[0]));
    }
    
    /**
     * Only successful lookups are cached, so a name that is not found is searched again each time
     * it is asked for.
     */
    private PluginDescription getDescription(String name, String version){
        if (this.cache.containsKey(name+":"+version))
            return this.cache.get(name+":"+version);
        
        PluginDescription description = this.searcher.getDescription(name, version);
        if(description == null)
            return null;
        
        this.cache.put(name+":"+version, description);
        return description;
    }

    public void setUseSoftDepend(boolean useSoftDepend) {
        this.useSoftDepend = useSoftDepend;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setIgnoreAdditionalPlugins(boolean ignoreAdditionalPlugins) {
        this.ignoreAdditionalPlugins = ignoreAdditionalPlugins;
    }
    
}
