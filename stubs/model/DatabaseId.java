// Stand-in for Firestore's DatabaseId (project and database names).
package model;

import java.util.Objects;

public class DatabaseId {
    public final String projectId;
    public final String databaseId;

    public DatabaseId(String projectId, String databaseId) {
        this.projectId = projectId;
        this.databaseId = databaseId;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof DatabaseId)) return false;
        DatabaseId other = (DatabaseId) o;
        return Objects.equals(projectId, other.projectId) && Objects.equals(databaseId, other.databaseId);
    }

    @Override public int hashCode() {
        return Objects.hash(projectId, databaseId);
    }
}
