package co.selviza.requestModels;

import co.selviza.requestUtils.Model;

/**
 * Holds the status of a scan, such as "finished". It stays null until set.
 */
public class Scan extends Model{
	private String scan_status;

	public String getScan_status() {
		return scan_status;
	}
	public void setScan_status(String scan_status) {
		this.scan_status = scan_status;
	}
}
