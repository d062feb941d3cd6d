/*
 * Two content kinds, each fixed to its JSON name by SerializedName so a renamed constant keeps its
 * value, each carrying three display strings in textNomCap, textGenMulti and textAcc.
 */
package pw.lach.p13n.network;

import com.google.gson.annotations.SerializedName;

public enum ModelKind {
    @SerializedName("MODEL") MODEL("Модель", "моделей", "модель"),
    @SerializedName("EMOTION") EMOTION("Эмоция", "эмоций", "эмоцию"),
    ;
    public final String textNomCap;
    public final String textGenMulti;
    public final String textAcc;
    ModelKind(String textNomCap, String textGenMulti, String textAcc) {
        this.textNomCap = textNomCap;
        this.textGenMulti = textGenMulti;
        this.textAcc = textAcc;
    }
}
