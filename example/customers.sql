-- Lists the customers; a plain script.
-- select * from customers is shown here in a comment only.
BEGIN
  FOR r IN (SELECT * FROM customers) LOOP
    dbms_output.put_line(r.name || ';');
  END LOOP;
END;
/
