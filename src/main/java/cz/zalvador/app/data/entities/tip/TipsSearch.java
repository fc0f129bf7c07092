/*
 * Groups tip search results into three lists; each starts empty, so none is null unless
 * reassigned.
 */
package cz.zalvador.app.data.entities.tip;

import java.util.ArrayList;
import java.util.List;

public class TipsSearch {
    public List<TipSearch> purchaseList = new ArrayList<>();
    public List<TipSearch> retailList = new ArrayList<>();
    public List<TipSearch> financialConsultancyList = new ArrayList<>();
}
