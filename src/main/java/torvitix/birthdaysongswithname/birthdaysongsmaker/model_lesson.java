/*
 * Holds one list entry: an image and two songs as int values, plus a title and a description that
 * start as empty strings, not null. The fields are public, so code can use them directly or go
 * through the getters and setters.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

public class model_lesson {

    public int img;
    public int song1;
    public int song2;
    public String title = "";
    public String des = "";

    public String getDes() {
        return des;
    }

    public int getImg() {
        return img;
    }

    public int getSong1() {
        return song1;
    }

    public int getSong2() {
        return song2;
    }

    public String getTitle() {
        return title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setSong1(int song1) {
        this.song1 = song1;
    }

    public void setSong2(int song2) {
        this.song2 = song2;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
