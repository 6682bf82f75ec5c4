CREATE OR REPLACE PACKAGE BODY billing AS
  /* Invoices of the month.
     One row per customer. */
  PROCEDURE close_month(p_month IN DATE) IS
    l_count NUMBER;
  BEGIN
    SELECT COUNT(*) INTO l_count FROM invoices WHERE month = p_month;
    IF l_count = 0 THEN
      GOTO done; -- nothing to close
    END IF;
    UPDATE invoices SET closed = 'Y' WHERE month = p_month;
    <<done>>
    NULL;
  END close_month;

  FUNCTION open_total RETURN NUMBER IS
    l_total NUMBER;
  BEGIN
    SELECT SUM(amount) INTO l_total FROM invoices WHERE closed = 'N';
    RETURN l_total;
  EXCEPTION
    WHEN OTHERS THEN NULL;
  END open_total;
END billing;
/
