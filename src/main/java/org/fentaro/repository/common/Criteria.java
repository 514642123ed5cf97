/*
 * Builds SQL selection strings with matching positional arguments for content-provider calls. Each
 * factory returns one comparison whose value goes into the arguments array behind a ? placeholder.
 * and, or and compound join existing criteria into one parenthesised clause whose arguments are
 * concatenated in the same order. The Parceler annotation lets instances be parcelled.
 */
package org.fentaro.repository.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@org.parceler.Parcel
public class Criteria {
	
	public static Criteria and(Criteria... criterias) {
		return compound("AND", criterias);
	}
	
	public static Criteria or(Criteria... criteria) {
		return compound("OR", criteria);
	}
	
	/**
	 * For and(equals("a", 1), isNull("b")) the result is "(a=? AND b IS NULL)" with arguments
	 * ["1"]; with no criteria it is "()" with no arguments.
	 */
	public static Criteria compound(String operator, Criteria... criteria) {	
		StringBuilder sb = new StringBuilder();
		List<String> stringAggregator = new ArrayList<String>();
		
		for(Criteria c : criteria) {
			// The operator goes before each criterion once something has already been appended, so
			// none precedes the first.
			if(sb.length() > 0) { 
				sb.append(' ');
				sb.append(operator);
				sb.append(' ');
			}
			sb.append(c.getSelection());
			Collections.addAll(stringAggregator, c.getArguments());
		}

		sb.insert(0, '(');
		sb.append(')');
		return new Criteria(sb.toString(), stringAggregator.toArray(new String[stringAggregator.size()]));
	}
	
	public static Criteria equals(String column, String value) {
		return new Criteria(column + "=?", value);
	}
	
	public static Criteria equals(String column, long value) {
		return new Criteria(column + "=?", Long.toString(value));
	}

	public static Criteria equals(String column, boolean value) {
		// Booleans are matched as the strings 1 and 0.
		return new Criteria(column + "=?", value ? "1" : "0");
	}

	public static Criteria notEquals(String column, String value) {
		return new Criteria(column + "!=?", value);
	}

	public static Criteria notEquals(String column, long value) {
		return new Criteria(column + "!=?", Long.toString(value));
	}
	
	public static Criteria lessThan(String column, String value) {
		return new Criteria(column + "<?", value);
	}
	
	public static Criteria greaterThan(String column, String value) {
		return new Criteria(column + ">?", value);
	}

	public static Criteria greaterThanOrEquals(String column, String value) {
		return new Criteria(column + ">=?", value);
	}
	
	public static Criteria lessThanOrEquals(String column, String value) {
		return new Criteria(column + "<=?", value);
	}
	
	public static Criteria like(String column, String value) {
		// This is a prefix match: like("name", "Jo") binds "Jo%", and any % or _ inside the value
		// still act as wildcards.
		return new Criteria(column + " LIKE ?", value + "%");
	}

	public static Criteria likeBeforeAfter(String column, String value) {
		return new Criteria(column + " LIKE ?", "%" + value + "%");
	}

	/**
	 * There is no placeholder here, so the arguments array is empty.
	 */
	public static Criteria isNull(String column) {
		return new Criteria(column + " IS NULL");
	}

	public static Criteria isNotNull(String column) {
		return new Criteria(column + " IS NOT NULL");
	}

	String selection, arguments[];
	
	/**
	 * Defaults to an empty selection and no arguments rather than nulls.
	 */
	public Criteria() { selection = ""; arguments = new String[0]; }
	public Criteria(String selection, String... arguments) { this.selection = selection; this.arguments = arguments; }

	public String getSelection() { return selection; }
	public String[] getArguments() { return arguments; }

	
}
