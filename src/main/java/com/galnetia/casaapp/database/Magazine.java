/*
 * Holds one magazine entry with an id, name, link and image link in public fields, set by the
 * four-argument constructor and read through getters.
 */
package com.galnetia.casaapp.database;

public class Magazine {

    public int _id;
    public String _nome;
    public String _link;
    public String _img_link_1;

    public Magazine() {

    }

    public Magazine(int id,
                    String nome,
                    String link,
                    String img_link_1) {
        this._id = id;
        this._nome = nome;
        this._link = link;
        this._img_link_1 = img_link_1;
    }

    public int getID() {
        return this._id;
    }

    public String getNome() {
        return this._nome;
    }

    public String getLink() {
        return this._link;
    }

    public String getImg_link_1() {
        return this._img_link_1;
    }

    /**
     * Returns the text after the last slash, so 'a/b/cover.jpg' gives 'cover.jpg'; with no slash
     * lastIndexOf returns -1, so the whole string comes back, and a null image link throws.
     */
    public String getOnlyFileName() {
        return this._img_link_1.substring(_img_link_1.lastIndexOf("/")+1,this._img_link_1.length());
    }
}
