package co.selviza.requestUtils;

/**
 * What a request handler read from an answer: the meta code, the message and, for the codes that
 * carry one, the request model.
 */
public class Response {
	private int code;
	private String message;
	private Model requestModel;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Model getRequestModel() {
		return requestModel;
	}
	public void setRequestModel(Model requestModel) {
		this.requestModel = requestModel;
	}
}
