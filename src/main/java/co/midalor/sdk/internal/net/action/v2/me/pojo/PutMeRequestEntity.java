/*
 * Builds the body of an update-me request. The setters fill a nested user object created along
 * with the entity, and Jackson reaches that object through getUser as a user key. equals and
 * hashCode delegate to the nested object, which compares all six profile fields, and the
 * Externalizable form stores just that object.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class PutMeRequestEntity implements Externalizable {

	/**
	 * Created eagerly so every setter can write into it without a null check. readExternal
	 * replaces it with the stored instance.
	 */
	private PutMeUserJSON user = new PutMeUserJSON();

	public PutMeRequestEntity() {
	}

	/**
	 * Reads back the single object that writeExternal writes.
	 */
	@Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.user = (PutMeUserJSON) in.readObject();
	}

	@Override public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(this.user);
	}


	public PutMeUserJSON getUser() {
		return user;
	}

	/**
	 * Setters write straight into the nested object. There are no matching getters here, so
	 * reading goes through getUser.
	 */
	public void setBirthdate(Date birthdate) {
		user.birthdate = birthdate;
	}

	public void setDisplayName(String displayName) {
		user.display_name = displayName;
	}

	public void setRealName(String realName) {
		user.name = realName;
	}

	public void setUsername(String userName) {
		user.username = userName;
	}

	public void setGender(String gender) {
		user.gender = gender;
	}

	public void setEmail(String email) {
		user.email = email;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null user contributes 0. This agrees with equals, which treats two null users as
		// equal.
		result = prime * result + ((this.user == null) ? 0 : this.user.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PutMeRequestEntity other = (PutMeRequestEntity) obj;
		if (this.user == null) {
			if (other.user != null) {
				return false;
			}
		} else if (!this.user.equals(other.user)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "PutMeRequestEntity [user=" + this.user + "]";
	}

	/**
	 * Public fields give Jackson the JSON keys directly, such as display_name. The birthdate
	 * getter overrides how that one field is written.
	 */
	private static class PutMeUserJSON implements Serializable {
		private static final long serialVersionUID = 4662877846800871780L;
		public Date birthdate;
		public String display_name;
		public String email;
		public String name;
		public String username;
		public String gender;

		@Override
		public int hashCode() {
			// Hashes the same six fields in the same order that equals compares them, so equal
			// objects hash alike.
			return Arrays.hashCode(new Object[] { birthdate, display_name, email, name, username, gender });
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// instanceof also rejects null.
			if (!(obj instanceof PutMeUserJSON)) {
				return false;
			}
			PutMeUserJSON other = (PutMeUserJSON) obj;
			return Arrays.equals(new Object[] { birthdate, display_name, email, name, username, gender },
					new Object[] { other.birthdate, other.display_name, other.email, other.name, other.username, other.gender });
		}

		@JsonSerialize(using = GGDateTimeSerializer.class)
		public Date getBirthdate() {
			return birthdate;
		}

		private final static class GGDateTimeSerializer extends JsonSerializer<Date> {
			@Override
			public void serialize(Date date, JsonGenerator gen, SerializerProvider ctxt) throws IOException {
				if (date != null) {
					// Creates a new formatter on each call, using the default locale and time
					// zone. It writes year-month-day with no time part.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					gen.writeString(dateFormat.format(date));
				} else {
					// A missing date is written as the quoted text null, not as JSON null.
					gen.writeString("null");
				}
			}
		}
	}
}
