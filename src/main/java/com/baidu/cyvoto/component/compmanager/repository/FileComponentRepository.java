/*
 * Loads debug components from subdirectories of the app's external files directory, each holding a
 * config.json. The constructor records that directory in a static field shared by every instance
 * and read by getExternalDir. readComponent scans the subdirectories for the requested id, while
 * the save, list and delete methods only return constants.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.content.Context;

import com.baidu.cyvoto.component.compmanager.ComponentRepository;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.tuan.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从外部文件目录读取调试组件的仓库，开发调试用
 */
public class FileComponentRepository implements ComponentRepository {
	/**
	 * 外部文件存储目录
	 */
	private static String externalDir;
	private Context context;

	public static String getExternalDir() {
		return externalDir;
	}

	public FileComponentRepository(Context context) {
		this.context = context;
		// getExternalFilesDir may return null when storage is unavailable; the static path is then
		// left as it was.
		File dir = context.getExternalFilesDir(null);
		if (dir != null) {
			FileComponentRepository.externalDir = dir.getAbsolutePath();
		}
	}

	@Override
	public boolean saveComponent(Component component)
			throws CompPersistenceException {
		return true;
	}

	@Override
	public Component readComponent(String componentId)
			throws CompConvertException {
		if (externalDir == null) {
			return null;
		}
		File extDir = new File(externalDir);
		String[] dirs = extDir.list();
		Component component = null;
		if (dirs != null) {
			// Each subdirectory is parsed in turn until one yields a component with the requested
			// id. Unreadable or malformed ones are logged and skipped.
			boolean finded = false;
			for (String dirName : dirs) {
				File dir = new File(externalDir + File.separator + dirName);
				if (dir.isDirectory()) {
					InputStream is = null;
					try {
						File debugConfigFile = new File(dir.getAbsolutePath()
								+ File.separator + "config.json");
						is = new FileInputStream(debugConfigFile);
						JSONObject config = readJson(is);
						// A config without url gets an empty one before DebugComponent is built
						// from it.
						if(!config.has("url")){
							config.put("url", "");
						}
						component = new DebugComponent(config, dirName);
						if (component.getID().equals(componentId)) {
							finded = true;
							break;
						}
					} catch (Exception e) {
						Log.w("comp_debug", "read debug comp error.", e);

					} finally {
						StreamUtils2.closeQuietly(is);
					}
				}
			}
			// component still holds the last one parsed even when it did not match, so it is
			// cleared unless a match was found.
			if (!finded) {
				component = null;
			}
		}
		return component;
	}

	@Override
	public Component findComponent(String id) {
		try {
			return readComponent(id);
		} catch (CompConvertException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Component> listComponents() {
		return null;
	}

	@Override
	public List<Component> loadAllComponents() throws CompConvertException {
		return null;
	}

	@Override
	public boolean removeComponent(Component component) {
		return true;
	}

	@Override
	public boolean deleteComponent(String componentId) {
		return false;
	}

	public JSONObject readJson(InputStream inputStream)
			throws IOException, JSONException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int temp;
		// Reads the whole stream in 4096-byte chunks, then decodes it with the platform default
		// charset.
		while ((temp = inputStream.read(data)) != -1) {
			buffer.write(data, 0, temp);
		}
		return new JSONObject(new String(buffer.toByteArray()));
	}
}
