/*
 * Appends log lines to a file, or to standard error when the file can't be opened, and moves older
 * files into a numbered series once the file grows past a size limit. One of the init methods must
 * run first to set the file name, the limits and the shared writer. log then checks the size
 * before each line, calls rotateFile when needed and writes through logWrite. A failure during
 * rotation switches the writer to standard error for all later lines.
 */
package dorlato.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * ログ出力クラス
 */
public class BtwLogger
{
    /** 時刻文字列のフォーマット */
    private static SimpleDateFormat DATE_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Opened with autoflush, so each println reaches the file before the next size check reads its
     * length.
     */
    private PrintWriter writer;

    private String fileName;
    private int rotateCount;
    private long maxFileSize;

    /*
     * テスト用メインメソッド
     */
    public static void main(String[] args) {
        try {
            BtwLogger log = new BtwLogger();
            String name = "/user/extended/work/test/logger.log";
            // Four rotated files with a 1000-byte limit; thirty lines of roughly 48 bytes each
            // pass that limit, so a run triggers at least one rotation.
            log.init(name, 4, 1000);
            for (int i = 0; i < 30; i++) {
                log.log(i + ": Log Test Log Test Log Test Log Test Log Test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * ログファイルのサイズを判定し、true/false を返します。
     *
     * @return サイズが制限内に収まるかどうか。
     *         maxFileSize が 0 の場合は常に true、それ以外ならファイルサイズを調べ、
     *         maxFileSize 内ならば true、そうでなければ false を返します。
     */
    boolean isWithinSizeLimit() {
        File file = new File(fileName);
        if (maxFileSize == 0L) {
            return true;
        }
        // File.length gives 0 for a missing file. The check runs before writing, so the file can
        // end up one message past the limit.
        return (file.length() <= maxFileSize);
    }

    /*
     * ログ出力機能を初期化します。
     * ログを標準エラーでなくファイルに出力することを目的とします。
     * ファイルの回転は行いません。
     */
    public void init(String logFileName) {
        fileName = logFileName;
        // A limit of 0 makes isWithinSizeLimit always true, so this setup never rotates and
        // rotateCount is left unset.
        maxFileSize = 0L;
        try {
            FileWriter fw = new FileWriter(fileName, true);
            writer = new PrintWriter(fw, true);
        } catch (IOException e) {
            System.err.println("<!> Con't open the log file: " + fileName);
            writer = new PrintWriter(System.err, true);
        }
    }

    /*
     * ログ出力機能を初期化します。
     * ログを標準エラーでなくファイルに出力することを目的とします。
     * ログファイルの回転をサポートします。
     *
     * @param logFileName ログファイルの基本となる名前
     * @param maxFiles どの程度(個数)の回転を行うか
     * @param maxSize どの程度(ファイルサイズ、バイト)でログの回転をするか
     */
    public void init(String logFileName, int maxFiles, int maxSize) {
        fileName = logFileName;
        rotateCount = maxFiles;
        maxFileSize = (long) maxSize;

        try {
            FileWriter fw = new FileWriter(logFileName, true);
            writer = new PrintWriter(fw, true);
        } catch (IOException e) {
            System.err.println("<!> Con't open the log file: " + logFileName);
            writer = new PrintWriter(System.err, true);
        }
    }

    /*
     * ログファイルにログメッセージを出力します。
     */
    public void log(String textMessage) {
        try {
            if (isWithinSizeLimit() == false) {
                rotateFile();
            }
            logWrite(textMessage);
        } catch (Exception e) {
            System.err.println("<!> Con't rotate the log file: " + fileName + " (" + e + ")");
            writer = new PrintWriter(System.err, true);
            logWrite(textMessage);
        }
    }

    /*
     * ログファイルにログメッセージを書き込みます。
     */
    public void logWrite(String textMessage) {
        writer.println(textMessage);
    }

    /*
     * ログファイルを回転させます。
     */
    public void rotateFile() throws IOException {
        writer.close();

        // ログの名前を fileName0, ..., fileNameN のように変更する場合
        int stamp = rotateCount - 1;
        // With rotateCount 4, suffix 3 is deleted, and the loop below moves suffix 2 to 3, 1 to 2
        // and 0 to 1 as stamp counts down to 0. That leaves newFileName as suffix 0, the slot for
        // the current file.
        File newFile = new File(fileName + stamp); // 一番古いファイルは LogN
        if (newFile.exists()) {
            newFile.delete();
        }

        // 名前を ファイル名(N-1) -> ファイル名N のように
        File newFileName = null;
        for (; stamp >= 0; stamp--) {
            newFile = new File(fileName + (stamp - 1));
            newFileName = new File(fileName + stamp);
            newFile.renameTo(newFileName);
        }

        // 新しいファイル名に書き込み用ファイルのファイル名を変更
        File defaultFile = new File(fileName);
        defaultFile.renameTo(newFileName);

        // 新しいファイルで作り直し
        FileWriter fw = new FileWriter(fileName, true);
        // The base name is reopened in append mode and starts empty, because the old file was
        // moved away.
        writer = new PrintWriter(fw, true);
    }

    /*
     * ログメッセージの時刻を示す文字列を生成します。
     */
    public static String getTimeString() {
        return DATE_FORMAT.format(new Date());
    }
}
