/*
 * Stand-in for the Eltetec T-money charge endpoints (api/tcoin/point_main_info, point_use_buy),
 * added to the Eltetec offerwall stand-in: a charge spends the user's offerwall points, is kept
 * with the point uses and answers a barcode page for the charged amount.
 */
package localserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class EltetecChargeApi extends EltetecApi {
	private int barcodes;

	public EltetecChargeApi() {
		routes.put("api/tcoin/point_main_info", (p, u) -> ok().put("usrkey", p.get("usrkey")).put("sum_point", points.getOrDefault(u, 0))
				.put("point_unit", "P").put("desc1", "1,000P부터 100P 단위로, 한 번에 90,000P까지 충전할 수 있습니다.")
				.put("desc2", "충전하면 T-money 바코드가 발급됩니다."));
		routes.put("api/tcoin/point_use_buy", this::buy);
	}

	private JSONObject buy(Map<String, String> p, String user) throws JSONException {
		int minus = minusPoint(p);
		int total = points.getOrDefault(user, 0);
		if (minus < 1000 || minus % 100 != 0 || minus > 90000) {
			return error(401, "invalid point");
		}
		if (minus > total) {
			return error(400, "point is not enough");
		}
		points.put(user, total - minus);
		uses.computeIfAbsent(user, k -> new ArrayList<>()).add(new JSONObject().put("history_title", "T-money 충전").put("reg_date", now())
				.put("minus_point", String.valueOf(minus)).put("tmoney_point", String.valueOf(minus)));
		return ok().put("barcode_url", "https://offerwall.example/etc/barcode/" + (++barcodes) + ".html").put("remind_point", total - minus);
	}
}
