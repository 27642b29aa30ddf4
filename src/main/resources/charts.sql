CREATE TABLE IF NOT EXISTS dbgraphtest(graphlabel VARCHAR(40), value DOUBLE);
CREATE TABLE IF NOT EXISTS dbpietest(pielabel VARCHAR(40), value DOUBLE);
MERGE INTO dbgraphtest KEY(graphlabel) VALUES
  ('Jan', 120), ('Feb', 150), ('Mar', 90), ('Apr', 180), ('May', 130), ('Jun', 160);
MERGE INTO dbpietest KEY(pielabel) VALUES
  ('North', 35), ('South', 25), ('East', 20), ('West', 15), ('Center', 5);
