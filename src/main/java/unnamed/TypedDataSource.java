/*
 * Wraps a DataSource and reports, through Typed, one fixed type code shared by every instance.
 */
package unnamed;

public final class TypedDataSource implements Typed {
   public final DataSource dataSource;

   public TypedDataSource(DataSource dataSource) {
      this.dataSource = dataSource;
   }

   @Override
   public final int getType() {
      return 1718776947;
   }
}
