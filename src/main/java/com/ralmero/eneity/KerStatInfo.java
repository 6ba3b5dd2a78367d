/*
 * Carries an integer ok status alongside a KerStat object and an error message string, with
 * get/set pairs for ok and ker.
 */
package com.ralmero.eneity;

import com.ralmero.vo.KerStat;

public class KerStatInfo {
    int ok;
        KerStat ker;
        String errorMsg;
        public int getOk() {
            return ok;
        }
        public void setOk(int ok) {
            this.ok = ok;
        }
        public KerStat getKer() {
            return ker;
        }
        public void setKer(KerStat ker) {
            this.ker = ker;
        }

        
}
