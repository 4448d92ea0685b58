// Stand-in for LitePal (not served here): base of the stored models; a row id once saved or loaded.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    long baseObjId;

    public boolean save() {
        if (baseObjId > 0) {
            return update(baseObjId) > 0;
        }
        long id = LitePal.getDatabase().insert(Schema.table(getClass()), null, Schema.values(this));
        if (id == -1) {
            return false;
        }
        Schema.setId(this, id);
        return true;
    }

    public int update(long id) {
        return LitePal.getDatabase().update(Schema.table(getClass()), Schema.values(this),
                "id = ?", new String[]{String.valueOf(id)});
    }
}
