/*
 * Describes one remote method by its numeric id, name and parameter types; Invoker looks it up by
 * id through RemoteMethods, then finds the target's public method with this name and these
 * parameter classes.
 */
package common.util.rif;

public class Method {
	private final int id;
	private final String name;
	private final Class[] params;

	public Method(int id, String name, Class[] params) {
		if (name == null)
			throw new IllegalArgumentException("name is null");
		if (params == null)
			throw new IllegalArgumentException("params are null");
		this.id = id;
		this.name = name;
		this.params = params;
	}

	public int getId() {
		return id;
	}

    public String getName() {
		return name;
	}

	public Class[] getParams() {
		return params;
	}

	public String toString() {
		return "Method [id=" + id + ", name=" + name + "]";
	}

	/**
	 * Equality ignores the id: two methods with the same name and the same parameter classes in
	 * the same order are equal, which matches hashCode using only the name.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Method))
			return false;
		Method otherM = (Method) obj;
		return this.name.equals(otherM.name) && compareParams(otherM.params);
	}

	private boolean compareParams(Class[] otherP) {
		if (otherP == null)
			return false;
		if (otherP.length != this.params.length)
			return false;

		int k = this.params.length;
		for (int i = 0; i < k; i++) {
			if (!this.params[i].equals(otherP[i]))
				return false;
		}
		return true;
	}

	public int hashCode() {
		return name.hashCode();
	}
}
