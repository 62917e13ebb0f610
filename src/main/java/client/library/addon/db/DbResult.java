/*
 * Mutable result holder that LocalDatabase fills and the bridge methods copy into JSON. Status
 * starts as "SUCCESS" and every other field as an empty string, so a getter returns null only if a
 * setter was given null.
 */
package client.library.addon.db;

public class DbResult {
	private String status = "SUCCESS";
	private String error = "";
	private String path = "";
	private String alias = "";
	private String source = "";
	private String name = "";
		

	public String getAlias() {
		return alias;
	}

	public String getError() {
		return error;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getSource() {
		return source;
	}

	public String getStatus(){
		return status;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status){
		this.status = status;
	}
}
