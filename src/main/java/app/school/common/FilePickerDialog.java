/*
 * A dialog that fills the screen and lets the user browse folders and pick a file. The constructor
 * builds the list, wires the click handler and lists the external storage root. After that, each
 * tap on a folder or on ".." calls showDirectory again, which rebuilds the list and title for that
 * folder. Tapping a file passes it to the listener, if one is set, and closes the dialog.
 * filterExtension is read only while a listing is built, so setting it after construction affects
 * only later showDirectory calls.
 */
package app.school.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class FilePickerDialog {

	public  interface FileSelectListener{
		public void onFileSelected(File file);
	}
	
	/**
	 * Compared with the lower-cased file name, so it must itself be lower case and include the dot
	 * if one is meant, e.g. ".pdf".
	 */
	public String filterExtension=null;
	public final Activity activity;
	public FileSelectListener listener;
	public ListView listView;
	public File currentDir;
	public Dialog dialog;
	
	public FilePickerDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity);
		listView =  new ListView(activity);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) listView.getItemAtPosition(position);
                // ".." is added only when currentDir has a parent, so getParentFile is non-null on
                // this path.
                File destination = (name.equals(".."))? currentDir.getParentFile() : new File(currentDir, name);
                // Anything that is not a directory, including a path that has since vanished, is
                // treated as the chosen file.
                if (destination.isDirectory()) {
                    showDirectory(destination);
                } else { 
                	if(listener!=null){
					    listener.onFileSelected(destination);
                	}            
                	dialog.dismiss();
                }
            }
        });
        
		dialog.setContentView(listView);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	
		// This only fills the list; callers display it through the public dialog field.
		showDirectory(Environment.getExternalStorageDirectory());
	}
	
	
	public final void showDirectory(File directory){
		currentDir = directory;
		// A missing directory still becomes currentDir, but the previous list and title stay on
		// screen.
		if(currentDir.exists()){
	        File[] dirs  = directory.listFiles(new FileFilter() {
	        	public boolean accept(File file) {
	        		// Unreadable folders are hidden so that tapping an entry never tries to open
	        		// one that cannot be listed.
	        		return file.isDirectory() && file.canRead();
	        	}
	        });
	        File[] files = directory.listFiles(new FileFilter() {
				public boolean accept(File file) {
					
					if(!file.isDirectory()){
						if(!file.canRead()){
							return false;
						}else if(filterExtension==null){
							return true;
						}
						return file.getName().toLowerCase().endsWith(filterExtension);
					}

					return false;
				}               
        	});
	        // an existing directory may still refuse to be listed
	        if(dirs == null) dirs = new File[0];
	        if(files == null) files = new File[0];
	        
	        // For example, a non-root folder with 2 readable subfolders and 3 matching files gives
	        // 6 entries: "..", then the folders, then the files.
	        String[] menu = new String[dirs.length + files.length + ((directory.getParentFile()==null)? 0: 1)];
	        int i=0;
	        if(directory.getParentFile()!=null)
	        	menu[i++] = "..";
	        
	        // The folders and files are sorted by path separately, so all folders appear before
	        // any file.
	        Arrays.sort(dirs);
	        Arrays.sort(files);
	        
	        for(File f: dirs) menu[i++]=f.getName();
	        for(File f: files) menu[i++]=f.getName();
	        dialog.setTitle(currentDir.getPath());
	        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, menu) {
	        	@Override
	        	public View getView(int position, View convertView, ViewGroup parent) {
	        		View view = super.getView(position, convertView, parent);
	        		((TextView) view).setSingleLine(true);
	        		return view;
	        	}
	        });
		}	
	}	
}
