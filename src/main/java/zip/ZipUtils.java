/*
 * Zips a directory tree into one file, and unpacks a zip read from a file or an app asset. For
 * unpacking: validatePaths checks the inputs, createOutputDir makes a subdirectory named after the
 * zip, and unpackEntries streams each entry into it. Failures while unpacking are rethrown as a
 * generic UnZipException. Entries whose canonical path leaves the subdirectory abort the unpack,
 * and files already written stay on disk.
 */
package zip;

import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.LogUtil;
import com.common.common.zipfile.UnZipException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Returns outputPath on success or null on any IOException. Empty arguments throw instead.
     * Entry names start with the source folder's name, e.g. zipping "/data/x/res" gives
     * "res/a.png".
     */
    public static String zipDirectory(String sourcePath, String outputPath) throws UnZipException {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(outputPath)) {
            throw new UnZipException("Source or output path Empty");
        }

        File directoryToZip = new File(sourcePath);
        try (FileOutputStream fos = new FileOutputStream(outputPath); ZipOutputStream zipOut = new ZipOutputStream(fos)) {
            addFileToZip(directoryToZip, directoryToZip.getName(), zipOut);
            return  outputPath;
        } catch (IOException e) {
            // 压缩失败时返回 null
        }
        return null;
    }

    static File createOutputDir(String zipFilePath, String targetFileDir) throws UnZipException {
        File file = new File(zipFilePath);
        String fileName = file.getName();
        String outputDir = stripExtension(fileName);
        File outputDirFile = new File(targetFileDir + File.separator + outputDir);
        if (!outputDirFile.exists()) {
            outputDirFile.mkdirs();
        }
        return outputDirFile;
    }

    /**
     * The dot must be neither the first nor the last character. "a.tar.gz" gives "a.tar", while
     * ".zip", "skin." and "skin" throw.
     */
    static String stripExtension(String fileName) throws UnZipException {
        int dot = fileName.lastIndexOf(".");
        if (dot > 0 && dot < fileName.length() - 1) {
            return fileName.substring(0, dot);
        }
        throw new UnZipException("FileName without extension");
    }

    /**
     * 解压 ZIP 流到目标目录
     *
     * @param zipIn     ZIP 输入流
     * @param targetDir 目标目录路径
     * @return 目标目录路径
     * @throws IOException        文件读写异常
     * @throws UnZipException     业务异常（路径越界、目录创建失败等）
     */
    static String unpackEntries(ZipInputStream zipIn, String targetDir) throws UnZipException, IOException {
        ZipEntry entry = zipIn.getNextEntry();
        while (entry != null) {
            // targetDir arrives canonical from the callers, so the prefix test compares like with
            // like.
            File file = new File(targetDir + File.separator, entry.getName());
            String canonicalFile = file.getCanonicalPath();
            // The trailing separator stops "/out/skin2" from passing as inside "/out/skin"; an
            // entry such as "../x" resolves outside and fails.
            if (!canonicalFile.startsWith(targetDir + File.separator)) {
                LogUtil.d("ZipUtils", "doOtherFileUnPack: file canonicalPath is outside of the target directory");
                throw new UnZipException("Entry is outside of the target directory");
            }
            // A directory that already exists is accepted.
            if (entry.isDirectory()) {
                if (!file.exists() && !file.mkdirs()) {
                    LogUtil.d("ZipUtils", "doUnPack: can't create/delete dir");
                    throw new UnZipException("doUnPack: can't create/delete dir");
                }
            } else {
                // Parents are created here because a file entry may come before its directory
                // entry, or have none.
                File parent = file.getParentFile();
                if (parent != null) {
                    if (!parent.exists() && !parent.mkdirs()) {
                        LogUtil.d("ZipUtils", "doUnPack: can't create parent directory");
                        throw new UnZipException("Cannot create parent directory");
                    }
                    // Rejects a parent path that exists as a plain file.
                    if (!parent.isDirectory()) {
                        LogUtil.d("ZipUtils", "doUnPack: parent path is not a directory");
                        throw new UnZipException("Parent path is not a directory");
                    }
                }
                // An existing file at this path is overwritten.
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] bytesIn = new byte[4096];
                    int read;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((read = zipIn.read(bytesIn)) != -1) {
                        bos.write(bytesIn, 0, read);
                    }
                }
            }
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        // Returns the canonical output subdirectory, not the caller's target directory.
        return targetDir;
    }

    static void validatePaths(String zipFilePath, String targetFileDir) throws UnZipException {
        if (TextUtils.isEmpty(zipFilePath)) {
            throw new UnZipException("Source path Empty");
        }
        // The target must already exist as a directory; only its subdirectory is created.
        if (TextUtils.isEmpty(targetFileDir) || !new File(targetFileDir).isDirectory()) {
            throw new UnZipException("Output path Empty or not directory");
        }
    }

    public static String unzipFromAssets(String zipFilePath, String targetFileDir) throws UnZipException {
        validatePaths(zipFilePath, targetFileDir);
        File outputDirFile = createOutputDir(zipFilePath, targetFileDir);

        // replace removes every occurrence, so "@assets/zips/a.zip" opens asset "zips/a.zip".
        String assetName = zipFilePath.replace("@assets/", "");
        try (ZipInputStream zipIn = new ZipInputStream(UserApp.curApp().getResources().getAssets().open(assetName))) {
            return unpackEntries(zipIn, outputDirFile.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    private static void addFileToZip(File file, String fileName, ZipOutputStream zipOut) throws IOException {
        // Hidden files and hidden directories, with all their contents, are left out.
        if (file.isHidden()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles yields null on error, and an empty folder adds no entry, so neither
            // appears in the archive.
            File[] children = file.listFiles();
            if (children != null) {
                for (File childFile : children) {
                    addFileToZip(childFile, fileName + File.separator + childFile.getName(), zipOut);
                }
            }
        } else {
            byte[] buf = new byte[1024];
            int len;
            FileInputStream in = new FileInputStream(file);
            ZipEntry zipEntry = new ZipEntry(fileName);
            // putNextEntry closes the previous entry, so no explicit closeEntry is needed between
            // files.
            zipOut.putNextEntry(zipEntry);
            while ((len = in.read(buf)) >= 0) {
                zipOut.write(buf, 0, len);
            }
            in.close();
        }
    }

    /**
     * Same steps as unzipFromAssets, but the path is opened directly as a file.
     */
    public static String unzipFromFile(String zipFilePath, String targetFileDir) throws UnZipException {
        validatePaths(zipFilePath, targetFileDir);
        File outputDirFile = createOutputDir(zipFilePath, targetFileDir);

        try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath))) {
            return unpackEntries(zipIn, outputDirFile.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

}
