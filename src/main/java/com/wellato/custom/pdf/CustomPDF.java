/*
 * Saves a base64 PDF under the external storage directory and opens it in a PDF viewer. Both
 * savePDF and openPDF build the path with pdfFile, which keeps the file inside that directory, and
 * both report 1 for success and 0 for any failure.
 */
package com.wellato.custom.pdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.solvavo.android.KonyMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CustomPDF {
	
	private static File pdfFile(String extStorageDirectory, String fileName) {
		try {
			// Both paths are made canonical, resolving dot segments and symbolic links, before the
			// containment check; any IOException yields null.
			File base = new File(extStorageDirectory).getCanonicalFile();
			File file = new File(extStorageDirectory + "/" + fileName + ".pdf").getCanonicalFile();
			String basePath = base.getPath();
			// Ending the prefix with a separator stops a sibling folder from passing: for base
			// /a/0, the name ../0x resolves to /a/0x.pdf, which starts with /a/0 but not /a/0/, so
			// it is rejected.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!file.getPath().startsWith(prefix)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}
	
	public static int savePDF(String bs64Pdf,String fileName){
		try {
			
			String extStorageDirectory = Environment.getExternalStorageDirectory()
			        .toString();

			    ByteArrayOutputStream o = new ByteArrayOutputStream();

			    // Invalid base64 throws IllegalArgumentException, caught below as a 0 result.
			    byte[] buffer = Base64.decode(bs64Pdf, Base64.DEFAULT);

			    o.write(buffer);
			    // The path is checked after decoding, so a bad name or bad data each return 0
			    // without touching any file.
			    File filePath = pdfFile(extStorageDirectory, fileName);
			    if (filePath == null) {
			    	return 0;
			    }
			    
			    // FileOutputStream replaces any existing file of the same name, and
			    // try-with-resources closes it even if the write fails.
			    try (OutputStream out = new FileOutputStream(filePath)) {
			    	o.writeTo(out);
			    }
			    
			    return 1;
			
		}catch (Exception e) {
			System.out.println(e);
			return 0;
		}
		
		
	}
	public static int openPDF(String fileName) // for example "my_file"
	{
		String extStorageDirectory = Environment.getExternalStorageDirectory()
		        .toString();
		System.out.println("extStorageDirectory "+extStorageDirectory);
		File file = pdfFile(extStorageDirectory, fileName);
		// A missing file or a name rejected by pdfFile returns 0 without launching anything.
		if (file != null && file.exists()) {
			// The authority string must match a FileProvider declared for the app, and the
			// resulting content URI is what the viewer receives instead of a file path.
			Uri path = FileProvider.getUriForFile(KonyMain.getActivityContext(), "com.calnovo.ibxmobile", file);
		    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		    pdfIntent.setDataAndType(path, "application/pdf");
		    // Lets the receiving viewer read the content URI without a storage permission of its
		    // own.
		    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		    try
		    {
		        KonyMain.getActivityContext().startActivity(pdfIntent);
		        return 1;
		    }
		    catch(Exception e){
		    	System.out.println("Error "+e);
		        // Reached when no app can view PDFs or the start otherwise fails.
		        return 0;
		    }
		}else{
			return 0;
		}
	}
}
