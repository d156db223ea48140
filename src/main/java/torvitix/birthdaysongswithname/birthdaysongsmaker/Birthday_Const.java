/*
 * Holds shared static settings: a folder name and a base URL.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

public class Birthday_Const {
    public static String Foldername = "BirthdaySongsWithName";
    public static String Url = "https://storage.example/files/";
}
